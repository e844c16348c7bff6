/*
 * Binds group entries to item_gv_type_select cells showing the group name, styled as selected or
 * unselected. The selected index comes from the base adapter's getSelectItem. Changing the
 * selection takes effect only when each cell is bound again.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QueryGroupCodeInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class TypeGirdSelectAdapter extends ABBaseAdapter<QueryGroupCodeInfo.DataBean> {


    public TypeGirdSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, QueryGroupCodeInfo.DataBean model, int position) {
       TextView textView =  holder.getView(R.id.tv_gv_item) ;
        textView.setText(model.getGroup_name());
       // Only the cell whose holder position equals the selected index gets white text on the
       // selected background; all others get grey text.
       if (holder.getPosition()==getSelectItem()){
           textView.setTextColor(mContext.getResources().getColor(R.color.white));
          textView.setBackgroundResource(R.drawable.selecttypetext_bg);
       }else{
           textView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
           textView.setBackgroundResource(R.drawable.unselecttypetext_bg);
       }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gv_type_select;
    }
}
