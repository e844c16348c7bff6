/*
 * Lets the user pick an acquiring merchant from a list passed in the launching intent, adding a
 * synthetic random entry and moving the current choice to the top, highlighted. initView reads the
 * list, the tag index and the group flag, inserts the random entry, reorders the list and hands it
 * to the adapter. The click listener reads the tapped adapter row, translates its position using
 * selectItem and mDataEntity left by initView, returns number, name, day quota and that position,
 * then finishes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ChoseAcqMerchantAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.albeza_shop.model.AcqMerTypeInfo.BodyEntity.DataEntity;
import com.albeza.shop_library.log.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 选择商户activity
 */
public class ChooseMerchantActivity extends BaseActivity {

	private ListView listView;
	private List<AcqMerTypeInfo.BodyEntity.DataEntity> mListAcqData;
	/**
	 * Index from the "tag" extra: -1 means the random entry is the current choice; otherwise it
	 * indexes the list after the random entry has been inserted.
	 */
	private int selectItem = -1;
	private ChoseAcqMerchantAdapter mChoseAcqMerchantAdapter;
	private String groupCodeFlag;
	/**
	 * The entry moved to row 0. It stays null unless initView moved one, and the click handler
	 * uses it to map row 0 back to selectItem.
	 */
	private DataEntity mDataEntity;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_merchant;
	}

	@Override
	protected void initView() {
		listView = (ListView) getViewById(R.id.chose_merchant_listview);
		mChoseAcqMerchantAdapter = new ChoseAcqMerchantAdapter(mContext);
		listView.setAdapter(mChoseAcqMerchantAdapter);
		
		mListAcqData = (List<DataEntity>) getIntent().getSerializableExtra("list");
		//-1表示默认收款商户为随机
		selectItem = getIntent().getIntExtra("tag", -1);
		groupCodeFlag = getIntent().getStringExtra("GroupCodeFlag");
		//判断是否需要添加随机商户
		if(mListAcqData != null && mListAcqData.size() > 0){
			if(-1 == selectItem){//如果传递过来的默认为随机
				// The random entry is recognised by merchant number "0", and its quota and price
				// are fixed strings.
				DataEntity tempDataEntity = new DataEntity();
				tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
				tempDataEntity.setAcqMerchantNo("0");
				tempDataEntity.setDayQuota("9999999999");
				tempDataEntity.setPrice("0.00");
				mListAcqData.add(0, tempDataEntity);
			}else{//传递过来的默认为商户
				if(TextUtils.equals(groupCodeFlag, "defaultGroupCode")){//默认分组中增加随机帐号
					DataEntity tempDataEntity = new DataEntity();
					tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
					tempDataEntity.setAcqMerchantNo("0");
					tempDataEntity.setDayQuota("9999999999");
					tempDataEntity.setPrice("0.00");
					// Inserting at 1 keeps the first passed entry on top and shifts every later
					// entry up by one index.
					mListAcqData.add(1, tempDataEntity);
				}
			}
		}
		
		// Each branch of the non-empty case below overwrites this with 0, so the passed index
		// stays highlighted only when the list is null or empty.
		mChoseAcqMerchantAdapter.setSelectItem(selectItem);
		
		//判断数据，并添加到list中
		if(mListAcqData != null && mListAcqData.size() > 0){
			if(-1 == selectItem){//默认为随机,不用调换顺序，直接显示
				mChoseAcqMerchantAdapter.setSelectItem(0);
				mChoseAcqMerchantAdapter.setList(mListAcqData);
			}else{
				// When index 1 holds the random entry, the order is kept and row 0 is highlighted.
				if(1 == selectItem && TextUtils.equals(mContext.getString(R.string.random_ticket), mListAcqData.get(selectItem).getAcqMerchantName())){//默认的是随机
					mChoseAcqMerchantAdapter.setSelectItem(0);
				}else if(selectItem >= 2 && TextUtils.equals(groupCodeFlag, "defaultGroupCode")){
					//移动数据
					mDataEntity = mListAcqData.get(selectItem);
					mListAcqData.remove(selectItem);
					mListAcqData.add(0, mDataEntity);
					mChoseAcqMerchantAdapter.setSelectItem(0);
					//然后删除原来的随机商户，重新添加到第二位
					mListAcqData.remove(2);
					DataEntity tempDataEntity = new DataEntity();
					tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
					tempDataEntity.setAcqMerchantNo("0");
					tempDataEntity.setDayQuota("9999999999");
					tempDataEntity.setPrice("0.00");
					mListAcqData.add(1, tempDataEntity);
				}else{
					//将默认的数据移动顶端，然后选择默认位置为0
					mDataEntity = mListAcqData.get(selectItem);
					mListAcqData.remove(selectItem);
					
					mListAcqData.add(0, mDataEntity);
					mChoseAcqMerchantAdapter.setSelectItem(0);
				}
				mChoseAcqMerchantAdapter.setList(mListAcqData);
			}
		}else{
			LogUtils.d("数据为空");
		}
		
	}

	@Override
	protected void eventOnClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mChoseAcqMerchantAdapter.setSelectItem(position);
				mChoseAcqMerchantAdapter.notifyDataSetChanged();
				Intent mIntent = new Intent();
				mIntent.putExtra("text", mChoseAcqMerchantAdapter.getItem(position).getAcqMerchantNo());
				mIntent.putExtra("acqMerchantName", mChoseAcqMerchantAdapter.getItem(position).getAcqMerchantName());
				mIntent.putExtra("dayQuota",mChoseAcqMerchantAdapter.getItem(position).getDayQuota());
				// This maps a shown row back to its index before the move. Rows 1..selectItem
				// report one lower, so with selectItem 3 row 2 reports 1. The rows past
				// selectItem report as shown; row 0 reports selectItem when the merchant was
				// moved there (mDataEntity set). With tag -1 nothing changes.
				if(position <= selectItem && position > 0){
					position --;
				}else if(position == 0 && mDataEntity != null){
					position = selectItem;
				}
			
				mIntent.putExtra("selectFlag", position);
				setResult(RESULT_OK, mIntent);
				finish();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

}
