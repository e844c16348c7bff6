package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MessageAdapter;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 消息中心：商户公告列表（mer_message_url，merNo、p=页码；body.totalElements、body.content[]），
 * 下拉刷新、上拉加载下一页，每条由 MessageAdapter 显示（有链接的点“查看详情”打开网页）。
 * 打开即视为已读：把首页记下的公告总数 key_totalelenments_last&lt;手机号&gt; 存为基准
 * key_totalelenments&lt;手机号&gt;，并广播 tag=no_red 隐藏红点。
 */
public class MessageActivity extends ABBaseRefreshActivity<MerMessage.Content> {

    private int currPage = 1;
    private boolean lastPage;

    @Override
    public String getTitleString() {
        return getString(R.string.screen_message_title);
    }

    @Override
    public ABBaseAdapter<MerMessage.Content> getListAdapter() {
        return new MessageAdapter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        String phone = UserData.getUserDataInSP().getPhone();
        PreferenceUtils.saveParam("key_totalelenments" + phone,
                PreferenceUtils.getIntParam("key_totalelenments_last" + phone, 0));
        Intent intent = new Intent(MessageActivity.class.getName());
        intent.putExtra("tag", "no_red");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        getMessages();
    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        getMessages();
    }

    @Override
    public void onLoadMore() {
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            currPage++;
            getMessages();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void getMessages() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", String.valueOf(currPage));
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<MerMessage>() {
            @Override
            public void onError(Request request, Exception e) {
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
                checkoutRefreshIsOver();
            }

            @Override
            public void onResponse(MerMessage response) {
                checkoutRefreshIsOver();
                if (!response.getHeader().getSucceed()) {
                    showToast(response.getHeader().getErrMsg());
                    if (currPage > 1) {
                        currPage--;
                    }
                    return;
                }
                if (currPage == 1) {
                    listAdapter.setList(response.getBody().getContent());
                } else {
                    listAdapter.addAll(response.getBody().getContent());
                }
                lastPage = listAdapter.getCount() >= MathUtil.StringToInt(response.getBody().getTotalElements());
            }
        }, ApiUtil.mer_message_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.mer_message_url);
    }
}
