/*
 * Lists acquiring merchants, each with a check icon, a styled price and the merchant name. The row
 * whose position equals the base adapter's selected item gets the checked icon.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeInfo.BodyEntity.DataEntity;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ChoseAcqMerchantAdapter extends ABBaseAdapter<DataEntity> {

	public ChoseAcqMerchantAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder, final DataEntity model, int position) {
		ImageView ivAcqMerchantname = (ImageView) holder.getView(R.id.item_ivew_acq_merchantname);

		// Both branches set the icon, so a recycled row drops a stale check.
		if (holder.getPosition() == getSelectItem()) {
			ivAcqMerchantname.setImageResource(R.drawable.check_sel);
		} else {
			ivAcqMerchantname.setImageResource(R.drawable.check_nor);
		}

		SpannableString spanMoney = new SpannableString("\uffe5" + MathUtil.twoNumber(model.getPrice()));
		// 参数：下文(style样式定义的地方）
		int length = spanMoney.length() - 1;
		spanMoney.setSpan(new TextAppearanceSpan(mContext, R.style.txt_style0), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanMoney.setSpan(new TextAppearanceSpan(mContext, R.style.txt_style1), 1, length + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView tvAmount = (TextView) holder.getView(R.id.tv_amount);
		tvAmount.setText(spanMoney, TextView.BufferType.SPANNABLE);

		// The name view is set selected on every row, whatever row is checked.
		holder.getView(R.id.item_tv_acq_merchantname).setSelected(true);
		holder.setText(R.id.item_tv_acq_merchantname, model.getAcqMerchantName());
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_choose_merchant;
	}
}
