// Stand-in for the Huawei push module (a push service, not to be had): nothing to connect to.
package com.jsyh.pushlibrary.hwpush;

import android.content.Context;

public class HwPushHelper {
    public static void init(Context context) {
    }
}
