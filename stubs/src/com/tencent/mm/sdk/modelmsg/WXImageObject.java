// Stand-in for the WeChat SDK (share, sign-in and pay service, not served).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
