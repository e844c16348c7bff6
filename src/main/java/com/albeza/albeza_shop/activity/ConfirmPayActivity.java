/*
 * Shows an order's amount, order number and account for confirmation, and lets the user pick a
 * deduction coupon and an encouragement coupon through ChoseCouponActivity. The chosen coupon
 * numbers are passed on to SwipeHintActivity. Every value arrives in the activity's bundle under
 * keys that must match character for character, including the trailing colon character some keys
 * carry. Coupon numbers start from the bundle, are replaced by onActivityResult when a picker
 * returns, and are written back under the same keys when the user goes on.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

/**
 * 确认支付
 */
public class ConfirmPayActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.txt_amount)
    TextView txtAmount;
    @BindView(R.id.txt_orderno)
    TextView txtOrderno;
    @BindView(R.id.txt_diyongjin)
    TextView txtDiyongjin;
    @BindView(R.id.ivew_right)
    ImageView ivewRight;

    @BindView(R.id.txt_accname)
    TextView txtAccname;
    @BindView(R.id.txt_accno)
    TextView txtAccno;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ivew_right2)
    ImageView ivewRight2;
    @BindView(R.id.txt_gulijin)
    TextView txtGulijin;
    @BindView(R.id.txt_manyijin)
    TextView txtManyijin;

    /**
     * These starting values are always overwritten in initView, which falls back to "" when a key
     * is missing.
     */
    public String deductCouponNo = "：";
    public String encourageCouponNo = "：";
    private String couponType;
    private String couponNums;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        mContext = this;
        deductCouponNo = bundle.getString("deductCouponNo：","");
        encourageCouponNo = bundle.getString("encourageCouponNo：","");
        txtAmount.setText(bundle.getString("amount", "0.00"));
        txtOrderno.setText(bundle.getString("orderId", ""));
        txtAccname.setText(bundle.getString("name", ""));
        txtAccno.setText(bundle.getString("cardNo", ""));

        // With no deduction coupon number, the arrow is hidden and the row is made unclickable.
        // The row then shows any passed deduct text, or "无可用" when there is none.
        if(TextUtils.isEmpty(deductCouponNo)){
            ivewRight.setVisibility(View.GONE);
            txtDiyongjin.setClickable(false);
            if(TextUtils.isEmpty(bundle.getString("deduct：",""))){
                txtDiyongjin.setText("无可用");
            }else {//Bundle转过来的数据
                txtDiyongjin.setText(bundle.getString("deduct：",""));
            }
        }else {
            // With a coupon number present, the row shows the deduct text from the bundle, which
            // may be empty.
            txtDiyongjin.setText(bundle.getString("deduct：",""));
        }

        // The encouragement row follows the same rules as the deduction row, using its own keys
        // and views.
        if(TextUtils.isEmpty(encourageCouponNo)){
            ivewRight2.setVisibility(View.GONE);
            txtGulijin.setClickable(false);
            if(TextUtils.isEmpty(bundle.getString("encourage：",""))){
                txtGulijin.setText("无可用");
            }else {//Bundle转过来的数据
                txtGulijin.setText(bundle.getString("encourage：",""));
            }
        }else {
            txtGulijin.setText(bundle.getString("encourage：",""));
        }

        // The satisfaction amount is shown only from the bundle; tapping its row does nothing.
        txtManyijin.setText(bundle.getString("overVerification：",""));
    }

    @Override
    protected void eventOnClick() {

    }

    /**
     * Each coupon case declares its own Bundle inside braces, so the btn_next case still uses the
     * activity's bundle field, which holds the incoming extras.
     */
    @OnClick({R.id.txt_gulijin,R.id.txt_diyongjin,R.id.btn_next,R.id.txt_manyijin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_diyongjin: {//抵用金
                Bundle bundle=new Bundle();
                bundle.putString("tag","activities_diyongjin");
                bundle.putString("couponNo",deductCouponNo);
                // Request codes 100 and 101 tell onActivityResult which row the picker result
                // belongs to.
                goActivityForResult(ChoseCouponActivity.class, bundle,100);
                break;
            }
            case R.id.txt_gulijin: {//鼓励金
                Bundle bundle=new Bundle();
                bundle.putString("tag","gulijin");
                bundle.putString("couponNo",encourageCouponNo);
                goActivityForResult(ChoseCouponActivity.class, bundle,101);
                break;
            }
            case R.id.txt_manyijin:

                break;
            case R.id.btn_next: //跳转SwipeHintActivity
                // Forwards all incoming extras plus the current coupon numbers under the keys
                // initView reads, then finishes so Back skips this screen.
                bundle.putString("deductCouponNo：", deductCouponNo);
                bundle.putString("encourageCouponNo：", encourageCouponNo);
                goActivity(SwipeHintActivity.class, bundle);
                finish();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps the current selection and text.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {//抵用
                // An empty coupon number resets the row to "请选择". Otherwise couponType picks the
                // label, and an unknown type leaves the text unchanged. For example, type
                // "activities_diyongquan" with couponNums "5" shows "已选择抵用券5元".
                deductCouponNo = data.getStringExtra("couponNo");
                couponNums = data.getStringExtra("couponNums");
                couponType = data.getStringExtra("couponType");
                if (TextUtils.isEmpty(deductCouponNo)) {
                    txtDiyongjin.setText("请选择");
                } else {
                    if (TextUtils.equals(couponType, "activities_diyongjin")) {
                        txtDiyongjin.setText("已选择抵用金" + couponNums + "元");
                    } else if(TextUtils.equals(couponType, "activities_diyongquan")){//抵用券
                        txtDiyongjin.setText("已选择抵用券" + couponNums + "元");
                    }

                }
            } else if (requestCode == 101) {//鼓励
                encourageCouponNo = data.getStringExtra("couponNo");
                // couponNums and couponType are shared by both rows, so each result overwrites the
                // values left by the other picker.
                couponNums = data.getStringExtra("couponNums");
                couponType = data.getStringExtra("couponType");
                if (TextUtils.isEmpty(encourageCouponNo)) {
                    txtGulijin.setText("请选择");
                } else {
                    if (TextUtils.equals(couponType, "gulijin")) {
                        txtGulijin.setText("已选择鼓励金" + couponNums + "元");
                    } else if(TextUtils.equals(couponType, "guliquan")){//鼓励券
                        txtGulijin.setText("已选择鼓励券" + couponNums + "元");
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Nothing is released here beyond what super.onDestroy does.
        super.onDestroy();
    }
}
