/*
 * RecyclerView adapter listing VIP charge plans from VIPListRsBean.BodyBean items. Each row shows
 * a plan name, a price block (discounted price with the struck-through original, or the original
 * alone), an optional recommended corner image, and a highlighted background for the selected row.
 * Taps and long presses are passed by row position to an optional OnRecyclerViewListener. setList
 * and addDatas both refresh the whole list. setSelectItem only stores the index.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.VIPListRsBean;
import com.albeza.albeza_shop.utils.MathUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VipChargeAdapter extends RecyclerView.Adapter{
    private List<VIPListRsBean.BodyBean> datas ;
    private Context mContext ;
    /**
     * Index of the highlighted row, compared with the bound position in onBindViewHolder; it
     * starts at 0, so the first row is highlighted until changed.
     */
    private int selectItem = 0;

    /**
     * Does not notify the adapter, so the new highlight appears only after the caller triggers a
     * rebind such as notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;

    }
    public int getSelectItem() {
        return this.selectItem;

    }

    /**
     * Stays null until set; clicks are then only passed to the tracking helper.
     */
    private OnRecyclerViewListener listener;
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

public VipChargeAdapter(Context mContext) {
        this.mContext = mContext;
        // Starts with an empty list so getItemCount returns 0 before any data arrives.
        datas=new ArrayList<VIPListRsBean.BodyBean>();
        }

public void setList(List<VIPListRsBean.BodyBean> list) {
        // Keeps the given list object itself, and addDatas later adds to that same list; the list
        // must not be null, since getItemCount calls size on it.
        this.datas = list;
        notifyDataSetChanged();
        }

public void addDatas(VIPListRsBean.BodyBean file){
        datas.add(file);
        notifyDataSetChanged();
        }

public VIPListRsBean.BodyBean getItem(int i){
        return datas.get(i);
        }

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int i){
    Log.d("TAG","onCreateViewHolder, i: "+i);
    // Inflated without a parent, so the layout params of the XML root are not applied; explicit
    // wrap-content params are set instead.
    View relativeLayout= LayoutInflater.from(mContext).
            inflate(R.layout.item_vipcharge,null);
    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    relativeLayout.setLayoutParams(params);
        return new MyViewHolder(relativeLayout);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    Log.d("TAG","onBindViewHolder, i: "+i+", viewHolder: "+viewHolder);
        MyViewHolder myViewHolder= (MyViewHolder) viewHolder;
        // Stores the bound index in the holder so its click handlers can report which row was
        // touched.
        myViewHolder.position=i;
        myViewHolder.tv_time.setText(datas.get(i).getName()+"");
    // With a discount price, both price views are shown: the original as a plain amount and the
    // discount in large font after a small label.
    if(datas.get(i).getDiscount_price()!=null&&!TextUtils.isEmpty(datas.get(i).getDiscount_price())){
        myViewHolder.tv_preferece_price.setVisibility(View.VISIBLE);
        myViewHolder.tv_org_price.setVisibility(View.VISIBLE);
        myViewHolder.tv_org_price.setText("¥"+MathUtil.truncInt(datas.get(i).getOriginal_price()));
        String st = "<font ><small>特惠价</small><big>¥"+ MathUtil.truncInt(datas.get(i).getDiscount_price())+"</big></font>";
        myViewHolder.tv_preferece_price.setText(Html.fromHtml(st));
    }else{
        myViewHolder.tv_preferece_price.setVisibility(View.VISIBLE);
        String st = "<font ><big>¥"+MathUtil.truncInt(datas.get(i).getOriginal_price())+"</big></font>";
        myViewHolder.tv_preferece_price.setText(Html.fromHtml(st));
        myViewHolder.tv_org_price.setVisibility(View.INVISIBLE);
    }
    // Both views are visible only after the discount branch, so only discounted rows get the
    // strike-through on the original price.
    if(myViewHolder.tv_preferece_price.getVisibility()==View.VISIBLE&&myViewHolder.tv_org_price.getVisibility()==View.VISIBLE){
        //给正中间加上删除线
        myViewHolder.tv_org_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
    if("1".equals(datas.get(i).getIs_recommend())){
        myViewHolder.iv_tointrance.setVisibility(View.VISIBLE);
        // The corner image is downloaded only when a URL is given; while it loads, the bundled
        // recommend icon is shown.
        if (!TextUtils.isEmpty(datas.get(i).getCorner_mark())) {
            Picasso.with(mContext).load(datas.get(i).getCorner_mark()).placeholder(R.drawable.item_vipcharge_recommend_icon)
                    .priority(Picasso.Priority.HIGH).into(myViewHolder.iv_tointrance);
        }
    }else{
        myViewHolder.iv_tointrance.setVisibility(View.INVISIBLE);
    }
    // Example: with selectItem 2, only the row at index 2 gets bg_item_vipcharge_org and every
    // other row gets bg_item_vipcharge.
    if (selectItem == i) {
        myViewHolder.rl_container.setBackgroundResource(R.drawable.bg_item_vipcharge_org);
    } else {
        myViewHolder.rl_container.setBackgroundResource(R.drawable.bg_item_vipcharge);
    }
}

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the same position, and the i passed to onCreateViewHolder is that position.
     */
    @Override
    public int getItemViewType(int position) {
      return position;
    }

/**
 * Holds the row's views, looked up once, and the last bound position; it handles its own clicks
 * and long presses.
 */
private class MyViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener,View.OnLongClickListener{

private TextView tv_time;
private TextView tv_org_price;
private TextView tv_preferece_price;
private ImageView iv_tointrance;
private RelativeLayout rl_container;
public int position;
public View rootView;

public MyViewHolder(View itemView){
        super(itemView);
        tv_time=(TextView)itemView.findViewById(R.id.tv_time);
        tv_preferece_price=(TextView)itemView.findViewById(R.id.tv_preferece_price);
        tv_org_price=(TextView)itemView.findViewById(R.id.tv_org_price);
        iv_tointrance=(ImageView)itemView.findViewById(R.id.iv_tointrance);
        rl_container=(RelativeLayout) itemView.findViewById(R.id.rl_container);
        rootView=itemView.findViewById(R.id.recycler_view_item_view);

        // The whole row responds to clicks and long presses, not just one child view.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        }

@Override
public void onClick(View v){
        if(listener!=null){
        listener.onItemClick(position);
        }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

@Override
public boolean onLongClick(View v){
        if(listener!=null){
        listener.onItemLongClick(position);
        }
        // Returning false leaves the long press unconsumed, so the system does not treat it as
        // handled.
        return false;
        }
}


}
