// Stand-in for handmark's Android-PullToRefresh (com.handmark.pulltorefresh.library, not served):
// the texts of the strip shown while pulling. Only the members the app calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /** Second line of the strip, e.g. when the list was last refreshed. */
    void setLastUpdatedLabel(CharSequence label);

    /** Shown while pulled less than far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown once pulled far enough: letting go refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);
}
