// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): told when a
// refresh (pull down) or a load of more (pull up) starts. Only the members the app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {
    void onRefresh(RefreshLayout refreshlayout);

    void onLoadmore(RefreshLayout refreshlayout);
}
