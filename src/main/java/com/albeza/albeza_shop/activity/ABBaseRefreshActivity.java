package com.albeza.albeza_shop.activity;

import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * Base of the list screens with pull to refresh and pull to load more: a title bar, and a list in a
 * SwipeRefreshLayout. Its layout (getLayoutId, by default activity_simple_refresh_listview) holds
 * the views titleBar (TitleBar), id_swipe_ly (SwipeRefreshLayout) and listView (ListView).
 * Pulls go to onMyRefresh and onLoadMore; the subclass ends them with checkoutRefreshIsOver.
 */
public abstract class ABBaseRefreshActivity<T> extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {

    protected TitleBar titleBar;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected ABBaseAdapter<T> listAdapter;

    public abstract String getTitleString();

    public abstract ABBaseAdapter<T> getListAdapter();

    /**
     * 下拉刷新
     */
    public abstract void onMyRefresh();

    /**
     * 上拉加载更多
     */
    public abstract void onLoadMore();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_refresh_listview;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        titleBar.setTitleText(getTitleString());
        mSwipeLayout = getViewById(R.id.id_swipe_ly);
        listView = getViewById(R.id.listView);
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    /**
     * 判断刷新事件是否完成: ends the refresh, or else the load, whichever is showing.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }
}
