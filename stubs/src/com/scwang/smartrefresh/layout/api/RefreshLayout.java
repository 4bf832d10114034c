// Stand-in for SmartRefreshLayout 1.x (not served): a small working pull-to-refresh layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout setEnableRefresh(boolean enabled);
}
