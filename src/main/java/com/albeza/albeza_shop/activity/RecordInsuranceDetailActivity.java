/*
 * Shows the detail screen for one insurance record that arrives in the launching bundle, filling
 * its rows from a BodyBean. initView binds the views, colours the fixed clause line and, when a
 * bean is present, calls setData. setData hides each optional row whose source field is empty and
 * caches send_order. onClick reuses that cached send_order with the bean's is_give flag to build
 * the clause and claim-process web links. It also turns the displayed phone number into a dial
 * prompt, once eventOnClick has attached the listeners.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.NewCusDialog;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RecordInsuranceDetailActivity extends BaseActivity implements View.OnClickListener {
    TitleBar titleBar;
    private RelativeLayout rl_desc, rl_insurance_no, rl_insurance_war, rl_insurance_pre,
            rl_insurance_status,rl_order_account;
    private TextView tv_desc_value, tv_insurance_no_value, tv_insurance_war_value, tv_insurance_pre_value
            , tv_bd_status_value, tv_insurance_appointtime_value, tv_insurance_startime_value, tv_insurance_endtime_value
            , tv_insurance_status_value, tv_claim_process, tv_insurance_time, tv_insurance_bxname, tv_insurance_time_value
            , tv_insurance_clause, tv_toabout, tv_insurance_telephone,tv_order_account_value;
    private ZjxTransOrderDetailRsBean mZjxTransOrderDetailRsBean;
    /**
     * GetBdTypeMsg writes its latest label here as well as returning it.
     */
    private String BdType_msg = "";
    /**
     * Filled by setData from the bean; it stays "" when no bean arrived, so the "0" test in
     * onClick then fails.
     */
    private String send_order = "";
    /**
     * Null when the bundle carried nothing under ZJX_DETAIL_KEY_FLAG; the clause and claim-process
     * clicks check this before building links.
     */
    private ZjxTransOrderDetailRsBean.BodyBean mBodyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_insurance;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        rl_desc = (RelativeLayout) getViewById(R.id.rl_desc);
        rl_insurance_no = (RelativeLayout) getViewById(R.id.rl_insurance_no);
        rl_order_account = (RelativeLayout) getViewById(R.id.rl_order_account);
        rl_insurance_status = (RelativeLayout) getViewById(R.id.rl_insurance_status);
        rl_insurance_war = (RelativeLayout) getViewById(R.id.rl_insurance_war);
        rl_insurance_pre = (RelativeLayout) getViewById(R.id.rl_insurance_pre);
        tv_desc_value = (TextView) getViewById(R.id.tv_desc_value);
        tv_insurance_no_value = (TextView) getViewById(R.id.tv_insurance_no_value);
        tv_insurance_status_value = (TextView) getViewById(R.id.tv_insurance_status_value);
        tv_insurance_war_value = (TextView) getViewById(R.id.tv_insurance_war_value);
        tv_insurance_pre_value = (TextView) getViewById(R.id.tv_insurance_pre_value);
        tv_bd_status_value = (TextView) getViewById(R.id.tv_bd_status_value);
        tv_insurance_appointtime_value = (TextView) getViewById(R.id.tv_insurance_appointtime_value);
        tv_insurance_startime_value = (TextView) getViewById(R.id.tv_insurance_startime_value);
        tv_insurance_endtime_value = (TextView) getViewById(R.id.tv_insurance_endtime_value);
        tv_insurance_time = (TextView) getViewById(R.id.tv_insurance_time);
        tv_insurance_bxname = (TextView) getViewById(R.id.tv_insurance_bxname);
        tv_insurance_time_value = (TextView) getViewById(R.id.tv_insurance_time_value);
        tv_toabout = (TextView) getViewById(R.id.tv_toabout);
        tv_insurance_telephone = (TextView) getViewById(R.id.tv_insurance_telephone);
        tv_insurance_clause = (TextView) getViewById(R.id.tv_insurance_clause);
        tv_claim_process = (TextView) getViewById(R.id.tv_claim_process);
        tv_order_account_value = (TextView) getViewById(R.id.tv_order_account_value);

        // The record comes in as a Serializable under this key; without it setData never runs and
        // the views keep their layout defaults.
        if (bundle.getSerializable("ZJX_DETAIL_KEY_FLAG") != null) {
            mBodyBean =
                    (ZjxTransOrderDetailRsBean.BodyBean) bundle.getSerializable("ZJX_DETAIL_KEY_FLAG");
        }

        //textview中字体多字体颜色
        SpannableStringBuilder style = new SpannableStringBuilder("由前海财险承担，查看《资金保障服务条款》");
        // Offsets count characters in the 20-character text, end exclusive: 0..10 colours
        // everything up to and including 查看 grey, and 10..20 colours the bracketed clause title
        // blue, so editing the text means recounting both ranges.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#56B9F0")), 10, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_toabout.setText(style);

        if (null != mBodyBean) {
            setData(mBodyBean);
        }
    }

    @Override
    protected void eventOnClick() {
        tv_insurance_clause.setOnClickListener(this);
        tv_claim_process.setOnClickListener(this);
        tv_insurance_telephone.setOnClickListener(this);
    }

    /**
     * Each optional row follows one rule: a null or empty field (TextUtils.isEmpty) sets the row
     * GONE, otherwise the row is made VISIBLE and the value written.
     */
    private void setData(ZjxTransOrderDetailRsBean.BodyBean mBodyBean) {
        if (TextUtils.isEmpty(mBodyBean.getProd_detail())) {
            rl_desc.setVisibility(View.GONE);
        } else {
            rl_desc.setVisibility(View.VISIBLE);
            tv_desc_value.setText("" + mBodyBean.getProd_detail());
        }
        if (TextUtils.isEmpty(mBodyBean.getBx_order_no())) {
            rl_insurance_no.setVisibility(View.GONE);
        } else {
            rl_insurance_no.setVisibility(View.VISIBLE);
            tv_insurance_no_value.setText("" + mBodyBean.getBx_order_no());
        }
        if (TextUtils.isEmpty(mBodyBean.getThird_order_no())) {
            rl_insurance_war.setVisibility(View.GONE);
        } else {
            rl_insurance_war.setVisibility(View.VISIBLE);
            tv_insurance_war_value.setText("" + mBodyBean.getThird_order_no());
        }
        // The hidden branch still writes 0.00元 into the view; the shown branch formats the fee
        // through MathUtil.twoNumber and appends 元.
        if (TextUtils.isEmpty(mBodyBean.getN_fee())) {
            rl_insurance_pre.setVisibility(View.GONE);
            tv_insurance_pre_value.setText("0.00元");
        } else {
            rl_insurance_pre.setVisibility(View.VISIBLE);
            tv_insurance_pre_value.setText(MathUtil.twoNumber(mBodyBean.getN_fee()) + "元");
        }
        // Status text is left blank and the appointment time is the fixed 24小时内, not read from the
        // bean.
        tv_bd_status_value.setText("");
        tv_insurance_appointtime_value.setText("24小时内");
        tv_insurance_startime_value.setText("" + mBodyBean.getT_begin_time());
        tv_insurance_endtime_value.setText("" + mBodyBean.getT_end_time());
        tv_insurance_time_value.setText("" + mBodyBean.getT_time());
        // The leading space is only for display; onClick trims it away before dialing.
        tv_insurance_telephone.setText(" " + mBodyBean.getPhone());
        // Kept in a field because onClick needs the same value again to choose the link form.
        send_order = mBodyBean.getSend_order();
        tv_insurance_status_value.setText(GetBdTypeMsg(mBodyBean.getBx_type()));
        String name;
        // Example: send_order "0" with is_give "1" gives the bare label 查看; any other pair, e.g.
        // send_order "1", gives 由<bx_unit_zh>承担，查看. onClick repeats this test, so the label and
        // the link it opens match.
        if ("0".equals(send_order) && "1".equals(mBodyBean.getIs_give())) {
            name = "查看";
        } else {
            name = String.format("由%s承担，查看", mBodyBean.getBx_unit_zh());
        }
        tv_insurance_bxname.setText(name);
        // Same hide-or-format rule as the fee row, applied to n_prm.
        if(TextUtils.isEmpty(mBodyBean.getN_prm())){
            rl_order_account.setVisibility(View.GONE);
            tv_order_account_value.setText("0.00元");
        }else{
            rl_order_account.setVisibility(View.VISIBLE);
            tv_order_account_value.setText(MathUtil.twoNumber(mBodyBean.getN_prm()) + "元");
        }
    }

    /**
     * Maps the bx_type code to a display label. The literals are compared against s, so a null s
     * falls to the last branch and yields a single space, as does any unknown code.
     */
    private String GetBdTypeMsg(String s) {
        if ("SUCCESS".equals(s)) {
            BdType_msg = "投保成功";
        } else if ("FAILED".equals(s)) {
            BdType_msg = "投保失败";
        } else if ("INIT".equals(s)) {
            BdType_msg = "初始化";
        } else if ("OVERLIMIT".equals(s)) {
            BdType_msg = "已退保";
        } else {
            BdType_msg = " ";
        }
        return BdType_msg;
    }

    /**
     * Clause and claim-process both open WebViewActivity at get_zjxExplanation plus a suffix, 1
     * for the clause and 0 for the claim process. Outside the send_order "0" / is_give "1" case
     * they append &name= with getBx_unit, the code field rather than the _zh display name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_insurance_clause://保险条款
                if (null != mBodyBean) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", "资金保障服务条款");
                    if ("0".equals(send_order) && "1".equals(mBodyBean.getIs_give())) {
                        bundle1.putString("url", ApiUtil.get_zjxExplanation + "1");
                    } else {
                        bundle1.putString("url", ApiUtil.get_zjxExplanation + "1&name=" + mBodyBean.getBx_unit());
                    }
                    goActivity(WebViewActivity.class, bundle1);
                }
                break;
            case R.id.tv_claim_process://理赔流程
                if (null != mBodyBean) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("title", "理赔流程");
                    if ("0".equals(send_order) && "1".equals(mBodyBean.getIs_give())) {
                        bundle2.putString("url", ApiUtil.get_zjxExplanation + "0");
                    } else {
                        bundle2.putString("url", ApiUtil.get_zjxExplanation + "0&name=" + mBodyBean.getBx_unit());
                    }
                    goActivity(WebViewActivity.class, bundle2);
                }
                break;
            case R.id.tv_insurance_telephone://电话
                // Example: a displayed " 12-34" trims to "12-34" and is passed on as "1234"; text
                // that is blank after trimming opens no dialog.
                if (!TextUtils.isEmpty(tv_insurance_telephone.getText().toString().trim())) {
                    showHelpDialog(tv_insurance_telephone.getText().toString().trim().replace("-", ""));
                }
                break;
        }
        // Runs after the switch for every click, reporting it to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a confirm dialog whose title shows the number and whose content view is hidden; only
     * the OK button gets a listener here.
     */
    private void showHelpDialog(final String infomaiton) {
        final NewCusDialog mNewCusDialog = new NewCusDialog(mContext);
        mNewCusDialog.getTitle().setText(infomaiton);
        mNewCusDialog.getContent().setVisibility(View.GONE);
        mNewCusDialog.getOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL", Uri.parse("tel:"
                        + infomaiton));
                mContext.startActivity(phoneIntent);
                // The dialog is dismissed only after the dialer intent has been started.
                mNewCusDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        mNewCusDialog.show();
    }
}
