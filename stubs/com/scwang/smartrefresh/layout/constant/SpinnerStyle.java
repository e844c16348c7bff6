// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): how a header or
// footer moves while pulled. Only the member the app uses: Translate, where the content moves with
// the pull and the header or footer rides along beside it.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
