/*
 * Lists search matches, showing each TradeShop's name in the single text view of
 * search_result_item.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class SearchResultAdapter extends ABBaseAdapter<TradeShop> {


    public SearchResultAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.search_result_item;
    }


    @Override
    public void convert(ABViewHolder viewHolder,TradeShop model, int position) {

         // Binds only the shop name; any other TradeShop fields are not shown.
         viewHolder.setText(R.id.search_result_item_tv,model.getShop_name());
    }

}
