/*
 * Lets the user pick an acquiring merchant, showing the passed list a page at a time behind one or
 * two fixed rows. initView puts either a copy of the current merchant (matched by acqMerchantNo
 * and removed from the list) or a random entry into mTempListAcqData2, and hides the refresh text
 * for short lists. getmTempListAcqData then rebuilds mTempListAcqData from those header rows, the
 * next page (wrapping to the list start) and, in the default group, a trailing random entry.
 * Tapping the refresh text shows the next page, and tapping a row returns the merchant and the
 * page start.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ChoseAcqMerchantAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.albeza_shop.model.AcqMerTypeInfo.BodyEntity.DataEntity;
import com.albeza.shop_library.log.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户分组界面选择商户的逻辑处理
 */
public class ChooseMerchantActivity2 extends BaseActivity {

	private ListView listView;
	private TextView txtRefresh;
	private List<AcqMerTypeInfo.BodyEntity.DataEntity> mListAcqData;// 选择商户列表
	private ChoseAcqMerchantAdapter mChoseAcqMerchantAdapter;
	// 选中的item项
	private int selectItem = -1;
	// 选中的商户号
	private String acqMerchantNo;
	// listbody的总条数
	private int mListSize = -1;
	// 定义一个标记创建默认加载的条数
	private int defaultSize = 4;
	// 记录更新数据的标记
	private int beforeStartIndex = 0;
	private String groupCodeFlag;
	private DataEntity mDataEntity;
	// 定义查询起始位置
	private int startIndex = 0;
	private List<AcqMerTypeInfo.BodyEntity.DataEntity> mTempListAcqData;
	private List<AcqMerTypeInfo.BodyEntity.DataEntity> mTempListAcqData2;// 存放选中商户记录和随机商户记录的集合Temp2

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_merchant;
	}

	@Override
	protected void initView() {
		txtRefresh = (TextView) getViewById(R.id.txt_refresh_merchantname);
		listView = (ListView) getViewById(R.id.chose_merchant_listview);
		mChoseAcqMerchantAdapter = new ChoseAcqMerchantAdapter(mContext);
		listView.setAdapter(mChoseAcqMerchantAdapter);
		mListAcqData = (List<DataEntity>) getIntent().getSerializableExtra(
				"list");
		// -1表示默认收款商户为随机
		selectItem = getIntent().getIntExtra("tag", -1);
		acqMerchantNo = getIntent().getStringExtra("acqMerchantNo");
		// 分组标记，用于防止随机重复添加
		groupCodeFlag = getIntent().getStringExtra("GroupCodeFlag");
		// 记录更新数据的标记
		beforeStartIndex = getIntent().getIntExtra("beforeStartIndex", 0);
		mTempListAcqData = new ArrayList<AcqMerTypeInfo.BodyEntity.DataEntity>();
		mTempListAcqData2 = new ArrayList<AcqMerTypeInfo.BodyEntity.DataEntity>();
		// Size before the current merchant is removed; the hide thresholds below use this count,
		// and it is read again after removal.
		mListSize = mListAcqData.size();

		// 1、判断是否为默认分组
		if (TextUtils.equals(groupCodeFlag, "defaultGroupCode")) {
			// 1、判断传递过来的是否要默认商户
			if (-1 != selectItem) {
				for (int i = 0; i < mListSize; i++) {
					if (TextUtils.equals(acqMerchantNo, mListAcqData.get(i)
							.getAcqMerchantNo())) {
						// At five entries or fewer everything fits on one screen, so the refresh
						// text is hidden and paging is skipped.
						if (mListSize <= 5) {
							txtRefresh.setVisibility(View.GONE);
						}
						DataEntity tempDataEntity = new DataEntity();
						tempDataEntity.setAcqMerchantName(mListAcqData.get(i)
								.getAcqMerchantName());
						tempDataEntity.setAcqMerchantNo(mListAcqData.get(i)
								.getAcqMerchantNo());
						tempDataEntity.setDayQuota(mListAcqData.get(i)
								.getDayQuota());
						tempDataEntity.setPrice(mListAcqData.get(i).getPrice());
						mTempListAcqData2.add(tempDataEntity);
						// 添加默认的记录
						// 适配界面给一个标记
						defaultSize = 4;
						// Removing the match keeps it from appearing twice, once pinned and once
						// in a page. If no entry matches, no header row is added.
						mListAcqData.remove(i);
						break;
					}
				}
			} else {
				// 创建随机商户号
				if (mListSize <= 5) {
					txtRefresh.setVisibility(View.GONE);
				}
				DataEntity tempDataEntity = new DataEntity();
				tempDataEntity
						.setAcqMerchantName(mContext
								.getString(R.string.random_ticket));
				tempDataEntity.setAcqMerchantNo("0");
				tempDataEntity.setDayQuota("9999999999");
				tempDataEntity.setPrice("0.00");
				mTempListAcqData2.add(tempDataEntity);
				// 添加默认的记录
				defaultSize = 5;
			}
		} else {
			// 2、其他界面
			for (int i = 0; i < mListSize; i++) {
				if (TextUtils.equals(acqMerchantNo, mListAcqData.get(i)
						.getAcqMerchantNo())) {
					// Outside the default group the threshold is six, matching the larger page of
					// five entries.
					if (mListSize <= 6) {
						txtRefresh.setVisibility(View.GONE);
					}
					DataEntity tempDataEntity = new DataEntity();
					tempDataEntity.setAcqMerchantName(mListAcqData.get(i)
							.getAcqMerchantName());
					tempDataEntity.setAcqMerchantNo(mListAcqData.get(i)
							.getAcqMerchantNo());
					tempDataEntity.setDayQuota(mListAcqData.get(i)
							.getDayQuota());
					tempDataEntity.setPrice(mListAcqData.get(i).getPrice());
					mTempListAcqData2.add(tempDataEntity);
					// 添加默认的记录
					// 适配界面给一个标记
					defaultSize = 5;
					mListAcqData.remove(i);
					break;
				}
			}
		}
		mListSize = mListAcqData.size();
		// The first build below starts at the passed index and advances startIndex past the page
		// it shows.
		startIndex = beforeStartIndex;
		mChoseAcqMerchantAdapter.setList(getmTempListAcqData());
		mChoseAcqMerchantAdapter.setSelectItem(0);// 回到选择第一条记录
	}

	@Override
	protected void eventOnClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mChoseAcqMerchantAdapter.setSelectItem(position);
				// 返回选中的位置
				mChoseAcqMerchantAdapter.notifyDataSetChanged();
				Intent mIntent = new Intent();
				mIntent.putExtra("text", mChoseAcqMerchantAdapter.getItem(
						position).getAcqMerchantNo());
				mIntent.putExtra("acqMerchantName",
						mChoseAcqMerchantAdapter.getItem(position)
								.getAcqMerchantName());
				mIntent.putExtra("dayQuota", mChoseAcqMerchantAdapter.getItem(
						position).getDayQuota());
				// Rows 1..selectItem are reported one lower; row 0 is reported as 0.
				if (position <= selectItem && position > 0) {
					position--;
				}
				mIntent.putExtra("selectFlag", position);
				// This is the start of the page on screen, set by the last page build.
				mIntent.putExtra("beforeStartIndex", beforeStartIndex);
				setResult(RESULT_OK, mIntent);
				finish();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		txtRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap replaces the rows with the next page; the same list object is cleared,
				// refilled and handed to the adapter again.
				mChoseAcqMerchantAdapter.setList(getmTempListAcqData());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * 重置数据，加载下一组商户
	 */
	private List<AcqMerTypeInfo.BodyEntity.DataEntity> getmTempListAcqData() {
		// Header rows from mTempListAcqData2 always come first.
		mTempListAcqData.clear();
		mTempListAcqData.addAll(mTempListAcqData2);
		// Paging runs only while the refresh text is visible; otherwise every remaining entry
		// follows the header.
		if (txtRefresh.getVisibility() == View.VISIBLE) {
			int endIndex = 0;
			// 定义拼接的数据
			List<AcqMerTypeInfo.BodyEntity.DataEntity> tempChaMerchanList = null;
			// 下一次的起始位置标记
			int startInsertPosition = -1;
			// 如果加载一组数据后，数据个数超过总个数长度
			// 更新startIndex值之前，需要记录上一次的startIndex
			beforeStartIndex = startIndex;
			// defaultSize entries are taken per page: 4 when a default-group merchant is pinned,
			// because a random row is also appended, and 5 otherwise, so a page with a header row
			// has six rows.
			endIndex = beforeStartIndex + defaultSize;
			// Example with 10 entries, page size 4 and startIndex 8: endIndex is 12, so entries 8
			// and 9 are shown, entries 0 and 1 are appended from the start, and the next page
			// starts at 2.
			if (endIndex > mListSize) {
				int tempChaNum = endIndex - mListSize;
				tempChaMerchanList = new ArrayList<AcqMerTypeInfo.BodyEntity.DataEntity>();
				LogUtils.d("---------------------数据不够 startIndex=0;tempChaNum="
						+ tempChaNum);
				// 不足的条数从列表开头取数据拼接
				for (int i = 0; i < tempChaNum; i++) {
					tempChaMerchanList.add(mListAcqData.get(i));
				}
				LogUtils.d("---------------------数据不够，开始来凑");
				startInsertPosition = tempChaNum;// 下一次的起始位置
				// 适配器加载的条数设定为总条数
				endIndex = mListSize;
			} else if (endIndex == mListSize) {
				// An exact fit wraps the next page back to index 0.
				startInsertPosition = 0;
			}
			LogUtils.d("---------------------startIndex=" + startIndex
					+ "endIndex=" + endIndex);
			for (int i = startIndex; i < endIndex; i++) {
				mTempListAcqData.add(mListAcqData.get(i));
			}
			// 更新下一次的起始下标
			if (startInsertPosition > 0) {
				LogUtils.d("---------------------数据不够，开始拼接到最后");
				mTempListAcqData.addAll(mTempListAcqData.size(),
						tempChaMerchanList);
				startIndex = startInsertPosition;
			} else if (startInsertPosition == 0) {// 正好全部
				startIndex = startInsertPosition;
			} else {// 直接在listbody加载完毕
				// Otherwise the next page begins right after this one.
				startIndex = endIndex;
			}
		} else {
			mTempListAcqData.addAll(mListAcqData);
		}
		// 默认分组在最后加随机商户
		if (-1 != selectItem) {
			if (TextUtils.equals(groupCodeFlag, "defaultGroupCode")) {
				DataEntity tempDataEntity = new DataEntity();
				tempDataEntity
						.setAcqMerchantName(mContext
								.getString(R.string.random_ticket));
				tempDataEntity.setAcqMerchantNo("0");
				tempDataEntity.setDayQuota("9999999999");
				tempDataEntity.setPrice("0.00");
				// In the default group with a pinned merchant, the random entry goes last on every
				// page.
				mTempListAcqData.add(mTempListAcqData.size(), tempDataEntity);
			}
		}
		return mTempListAcqData;
	}
}
