/*
 * Feeds a list view of settlement records in which each AccountInfo's flag picks its row layout:
 * flag 1 draws a date heading with that day's credited total, and flag 2 draws one settlement
 * entry with an icon, a label, a time and an amount. getView keeps a holder of child views in each
 * row's tag, so that a recycled row skips the view lookups. The flag that getItemViewType reports
 * must match the layout the row was inflated with. The adapter owns its list, and each mutator
 * refreshes the view after it changes the list.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对账记录Adpter
 */
public class DZRecordAdapter extends BaseAdapter {
   /**
    * Used to inflate layouts and to read drawables for the icons.
    */
   private Context           mContext;
   /**
    * Backing rows, created empty and filled only through the methods below.
    */
   private List<AccountInfo> list;

   public DZRecordAdapter(Context mContext) {
      this.mContext=mContext;
      list=new ArrayList<AccountInfo>();
   }

   /**
    * The three view types match flags 0, 1 and 2. The list view needs every value from
    * getItemViewType to lie in 0..2, or row recycling breaks.
    */
   @Override
   public int getViewTypeCount() {
      return 3;
   }

   @Override
   public View getView(int position,View convertView,ViewGroup parent) {
      // Only the holder that matches this row's type gets set. The other stays null and is not
      // used below.
      ViewHold v=null;
      ViewHoldTitle t=null;
      // A new row is inflated and its children are looked up once, then stored as the tag so
      // recycled copies can skip findViewById.
      if(convertView==null) {
         int type=getItemViewType(position);
         switch(type) {
            case 0:
               break;
            case 1://日期
               t=new ViewHoldTitle();
               convertView=LayoutInflater.from(mContext).inflate(R.layout.item_record_title,null);
               t.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
               t.tv_money=(TextView) convertView.findViewById(R.id.tv_t0);
               t.tv_t1=(TextView) convertView.findViewById(R.id.tv_t1);
               convertView.setTag(t);
               break;
            case 2://账户信息
               v=new ViewHold();
               convertView=LayoutInflater.from(mContext).inflate(R.layout.item_record,null);
               v.iv=(ImageView) convertView.findViewById(R.id.iv_head);
               v.tv_name=(TextView) convertView.findViewById(R.id.tv_item_record_name);
               v.tv_date=(TextView) convertView.findViewById(R.id.tv_item_record_time);
               v.tv_money=(TextView) convertView.findViewById(R.id.tv_item_record_amount);
               convertView.setTag(v);
               break;
            default:
               break;
         }
      } else {
         // The list view only hands back a row of the same view type, so the tag can be cast to
         // this type's holder.
         int type=getItemViewType(position);
         switch(type) {
            case 0:
               break;
            case 1://日期
               t=(ViewHoldTitle) convertView.getTag();
               break;
            case 2://账户信息
               v=(ViewHold) convertView.getTag();
               break;
            default:
               break;
         }
      }
      int type=getItemViewType(position);
      switch(type) {
         case 0:
            break;
         case 1://日期
            // A heading row shows the record's trans_date, and its money field holds the total
            // credited for that date.
            t.tv_date.setText(list.get(position).getTrans_date());
            // The second amount column of the heading layout is hidden, so only the date and the
            // total show.
            t.tv_t1.setVisibility(View.GONE);
            t.tv_money.setText("到账总额￥"+MathUtil.twoNumber(list.get(position).getMoney())+"");
            break;
         case 2://账户信息
            // A settle_type of "1" is labelled T0 credit and "2" manual withdrawal. Any other
            // value, null included, falls through to T1, because the string-first equals calls do
            // not throw on null.
            if("1".equals(list.get(position).getSettle_type())) {
               v.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t0_big_img));
               v.tv_name.setText("T0到账");
            } else if("2".equals(list.get(position).getSettle_type())) {
               v.tv_name.setText("手工提现");
               v.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tx_big_img));
            } else {
               v.tv_name.setText("T1到账");
               v.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t1_big_img));
            }
            // create_time is a long and is shown as "yyyy-MM-dd HH:mm". The amount below uses
            // out_amount, not money.
            v.tv_date.setText(TimeUtil.longToString(list.get(position).getCreate_time(),"yyyy-MM-dd HH:mm"));
            v.tv_money.setText("￥"+MathUtil.twoNumber(list.get(position).getOut_amount())+"");
            break;
         default:
            break;
      }
      return convertView;
   }

   /**
    * The record's own flag picks the layout. For example, a record with flag 1 is drawn as a date
    * heading.
    */
   @Override
   public int getItemViewType(int position) {
      return list.get(position).getFlag();
   }

   @Override
   public int getCount() {
      return list.size();
   }

   @Override
   public Object getItem(int position) {
      return list.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   public void add(AccountInfo f) {
      list.add(f);
      notifyDataSetChanged();
   }

   /**
    * The elements are appended to the internal list and the caller's list object is not kept.
    * Existing rows stay ahead of the new ones.
    */
   public void addAll(List<AccountInfo> list) {
      this.list.addAll(list);
      notifyDataSetChanged();
   }

   /**
    * Returns the live internal list, so any change made through it skips notifyDataSetChanged.
    */
   public List<AccountInfo> getDatas() {
      return list;
   }

   /**
    * Removing by index shifts every later record down by one.
    */
   public void remove(int i) {
      list.remove(i);
      notifyDataSetChanged();
   }

   /**
    * Clears and refills the same list object, so a reference taken earlier from getDatas stays
    * valid.
    */
   public void setList(List<AccountInfo> orderList) {
      this.list.clear();
      this.list.addAll(orderList);
      notifyDataSetChanged();
   }

   public void removeAll() {
      list.clear();
      notifyDataSetChanged();
   }

   class ViewHoldTitle {
      private TextView tv_date;

      private TextView tv_money;
      private TextView tv_t1;
   }

   class ViewHold {
      private ImageView iv;
      private TextView  tv_date;
      private TextView  tv_money;
      private TextView  tv_name;
   }

   /**
    * Prefixes tips with "T0-" for settle type "0", with "T1-" for "1", and with nothing otherwise.
    * For example, ("1", "x") gives "T1-x".
    */
   private String getMethod(String settle_type,String tips) {
      String method="";
      if("0".equals(settle_type)) {
         method="T0-";
      } else if("1".equals(settle_type)) {
         method="T1-";
      }
      method+=tips;
      return method;
   }
}
