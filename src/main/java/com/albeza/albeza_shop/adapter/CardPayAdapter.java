/*
 * Lists payment cards as a bank icon plus "bank name | last four digits". The row at currentItem
 * is drawn selected.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class CardPayAdapter extends ABBaseAdapter<CreditCardInfo> {

	/**
	 * cardInfo, account and textView are scratch values rewritten on every bind and hold no state
	 * between rows.
	 */
	private String cardInfo;
	private String account;
	private TextView textView;
	/**
	 * -1 matches no position, so no row is selected until setCurrentItem is called.
	 */
	private int currentItem = -1;// 默认未点击状态

	public CardPayAdapter(Context context) {
		super(context);
	}

	/**
	 * Does not notify the adapter, so the new selection appears only after the list is refreshed.
	 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	@Override
	public void convert(ABViewHolder holder, CreditCardInfo data, int position) {
		holder.setImageResource(R.id.iv_bank_icon, CardTools.getIconByName(data.getBank_code()));
		account = data.getAccount_no();
		// Keeps the last four characters: "12345678" becomes "5678". An account number shorter
		// than four characters throws StringIndexOutOfBoundsException.
		account = account.substring(account.length() - 4, account.length());
		cardInfo = data.getBank_name() + " | " + "尾号" + account;
		holder.setText(R.id.tv_card_info, cardInfo);

		textView = (TextView) holder.getView(R.id.tv_card_info);

		if (currentItem == position) {
			textView.setSelected(true);
		} else {
			textView.setSelected(false);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_card_pay_listview;
	}

}
