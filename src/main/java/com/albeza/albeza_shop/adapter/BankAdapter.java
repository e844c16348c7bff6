/*
 * Lists bank names and narrows them by a typed query. alllist keeps every bank, while the
 * displayed list is replaced by each filter result. Callers load alllist through setAllList before
 * filtering.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.BankInfo.Body;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends ABBaseAdapter<Body> implements Filterable {
	/**
	 * Master list that filtering always reads from, so clearing the query brings back every bank.
	 */
	List<Body> alllist = new ArrayList<Body>();

	public BankAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder, Body model, int position) {
		holder.setText(R.id.tv_select_branch, model.getBank_name());
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_select_branch_listview;
	}

	/**
	 * Appends rather than replaces, so calling this twice lists each bank twice.
	 */
	public void setAllList(List<Body> list) {
		alllist.addAll(list);
	}
	
	@Override
	public Filter getFilter() {
		
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();
				List<Body> newValues = new ArrayList<Body>();
				// An empty or null query returns the full list. Otherwise a bank matches when its
				// name contains the query as a case-sensitive substring.
				if (TextUtils.isEmpty(charSequence)) {
					newValues.addAll(alllist);
				} else {
					
					for (Body data : alllist) {
						String sortName = data.getBank_name();
						if (sortName.contains(charSequence.toString())) {
							newValues.add(data);
						}
					}
				}
				results.values = newValues;
				return results;
			}

			@Override
			protected void publishResults(CharSequence charSequence,
					FilterResults results) {
				setList((List<Body>)results.values);
				notifyDataSetChanged();
			}
		};
	}
}
