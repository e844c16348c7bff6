/*
 * Binds service list rows for three screens chosen by the come value passed at construction: 0
 * shows each service's audit state, 1 offers applying for a service, and 2 offers changing one in
 * use. convert colors each row by its position, then, by mode, fetches the detail, binding and
 * update text views, sets their labels and visibility, and attaches click listeners. Each listener
 * builds a Bundle and opens another activity through ScreenSwitch. Only mode 0 parses the status,
 * so the status icon and the failed-audit edit button are set only there. Every click is also
 * reported to the analytics helper after navigation.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.BindingMachineActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CollectServeAdapter extends ABBaseAdapter<ContentBean> implements View.OnClickListener{
    // 来源 0为初始化activity  1为申请成功activity  2为使用中的activity
    private int come;
    /**
     * Shared by all click listeners: each click builds a new Bundle here just before handing it to
     * ScreenSwitch, so the field holds only the last click's extras.
     */
    Bundle bundle;
    public CollectServeAdapter(Context context, int come) {
        super(context);
        this.come = come;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.collection_serve_item;
    }

    @Override
    public void convert(ABViewHolder holder, final ContentBean model, int positionAdapter) {
        // Routes clicks on the binding view through this adapter's onClick, which opens
        // BindingMachineActivity for that view id.
        holder.setTvOnClick(R.id.collect_serve_item_binding, this);
        // Stays -1 unless mode 0 parses the status, and the final status block is skipped while it
        // is still -1.
        int statusCode = -1;
        // 按位置循环切换三种颜色
        switch (holder.getPosition()%3){
            case 0:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.red_2);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), R.color.red_2);
                break;
            case 1:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.style_btn_color_nor);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), R.color.style_btn_color_nor);
                break;
            case 2:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.green_2);
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), R.color.green_2);
                break;
        }
        TextView tv_time = null;
        TextView tv_detail = null;
        TextView tv_binding = null;
        TextView tv_update= null;
        switch (come){
            case 0:
                // Throws NumberFormatException if the status is not a plain integer, so mode 0
                // needs a numeric status on every item.
                statusCode = Integer.parseInt(model.getStatus());
                tv_time = (TextView)holder.getView(R.id.collect_serve_item_time);
                tv_detail = (TextView)holder.getView(R.id.collect_serve_item_detail);
                tv_binding = (TextView)holder.getView(R.id.collect_serve_item_binding);
                tv_update = (TextView)holder.getView(R.id.collect_serve_item_update);
                // Detail is reset to invisible on every bind because the status 3 branch below
                // makes it visible, and a recycled row would otherwise keep it.
                tv_detail.setVisibility(View.INVISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                // With an empty up_flag, a reexamine status of "2" instead relabels the update
                // view and shows it, so its click leads to the failed re-audit detail.
                if(statusCode == 4){//审核成功有更新服务标识的显示更新标识，否则显示空白
                    if(!TextUtils.isEmpty(model.getUp_flag())){
                        tv_update.setVisibility(View.VISIBLE);
                    } else {
                        if ("2".equals(model.getReexamine_status())){
                            tv_update.setText("更改");
                            tv_update.setVisibility(View.VISIBLE);
                        } else {
                            tv_update.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Either a jh_code or a using flag marks the service as in use; with neither,
                    // the time label is blanked.
                    if(!TextUtils.isEmpty(model.getJh_code())){
                        tv_time.setText("正在使用");
                    } else if(!TextUtils.isEmpty(model.getUsing_flag())){
                        tv_time.setText("正在使用");
                    } else {
                        tv_time.setText("");
                    }
                } else {
                    // Any status other than 4 clears the time label and hides the update view, so
                    // stale values from a recycled row do not show.
                    tv_time.setText("");
                    tv_update.setVisibility(View.INVISIBLE);
                }
                // Opens the binding screen with the service id and its rely_hardware value, both
                // turned into strings by concatenation.
                tv_binding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("bpid", model.getBp_id() + "");
                        bundle.putString("rely_hardware", model.getRely_hardware() + "");
                        ScreenSwitch.switchActivity(mContext, BindingMachineActivity.class, bundle,-1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tv_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follows the same rules as the visibility above: an up_flag leads to
                        // UpdateServeActivity, tagged scanCode with the jh_code as text when one
                        // exists, or device otherwise. Without an up_flag, a reexamine status of
                        // "2" opens the failed detail, and any other case only writes a debug log.
                        if(!TextUtils.isEmpty(model.getUp_flag())){
                            if (!TextUtils.isEmpty(model.getJh_code())){
                                bundle = new Bundle();
                                bundle.putString("tag", "scanCode");
                                bundle.putString("text", model.getJh_code());
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle,-1);
                            } else {
                                bundle = new Bundle();
                                bundle.putString("tag", "device");
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle,-1);
                            }
                        } else {
                            if ("2".equals(model.getReexamine_status())){
                                bundle = new Bundle();
                                bundle.putString("tag", "fail");
                                bundle.putString("reexamine_status", model.getReexamine_status());
                                bundle.putString("bpid", model.getBp_id() + "");
                                ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle,-1);
                            } else {
                                LogUtils.d("后台下发数据不合逻辑");
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 1:
                tv_detail = (TextView)holder.getView(R.id.collect_serve_item_detail);
                tv_binding = (TextView)holder.getView(R.id.collect_serve_item_binding);
                tv_update = (TextView)holder.getView(R.id.collect_serve_item_update);
                // Apply mode hides the update view entirely (GONE, not INVISIBLE) and relabels the
                // detail and binding views.
                tv_detail.setText("查看详情");
                tv_binding.setText("申请");
                tv_update.setVisibility(View.GONE);
                // Opens the service link in WebViewActivity, with the service name as the page
                // title.
                tv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle,-1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Starts an apply request on ServeDetailActivity, passing the locally held ksn and
                // scan code with the service id.
                tv_binding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "apply");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode", model.getLocalScanCode());
                        bundle.putString("bpid", model.getBp_id() + "");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle,-1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            // Same as mode 1, except that the binding label comes from the change string and the
            // detail screen gets the update tag instead of apply.
            case 2:
                tv_detail = (TextView)holder.getView(R.id.collect_serve_item_detail);
                tv_binding = (TextView)holder.getView(R.id.collect_serve_item_binding);
                tv_update = (TextView)holder.getView(R.id.collect_serve_item_update);
                tv_detail.setText("查看详情");
                tv_update.setVisibility(View.GONE);
                tv_binding.setText(mContext.getString(R.string.change));
                tv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle,-1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tv_binding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "update");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode", model.getLocalScanCode());
                        bundle.putString("bpid", model.getBp_id() + "");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle,-1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
        }
        // The remark is set in every mode, before the early return below.
        holder.setText(R.id.collect_serve_item_scribe, model.getRemark());
        // Modes 1 and 2 never parse the status, so they return here and the status icon keeps
        // whatever the layout or recycled row had.
        if (statusCode == -1){
            return;
        }
          /*
            1 代表 审核中、
            2 代表 审核通过、
            3 代表 审核失败、
            4 代表 再审核过

            audit_img--审核中
            fail_img--审核失败
            failure_audit--再审核失败
            workable_img--可以使用
         */
        switch (Integer.parseInt(model.getStatus())){
            // Statuses 1 and 2 share the under-review icon; any status outside 1 to 4 leaves the
            // icon unchanged.
            case 1:
            case 2:
                ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status, R.drawable.audit_img);
                break;
            case 3:
                ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status, R.drawable.fail_img);
                // A failed audit turns the detail view into a red edit button that opens
                // ServeDetailActivity tagged fail with the service id.
                holder.setTextAndColor(R.id.collect_serve_item_detail, "修改", R.color.red);
                tv_detail.setVisibility(View.VISIBLE);
                tv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "fail");
                        bundle.putString("bpid", model.getBp_id() + "");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle,-1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 4:
                // After a second audit, a reexamine status of "2" shows the re-audit failure icon;
                // any other value shows the usable icon.
                if("2".equals(model.getReexamine_status())){
                    ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status, R.drawable.failure_audit);
                } else {
                    ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status, R.drawable.workable_img);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the binding view id starts BindingMachineActivity through goActivity; every click,
        // matched or not, is tracked.
        if (v.getId() == R.id.collect_serve_item_binding){
            goActivity(BindingMachineActivity.class);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
