/*
 * Presents a single-choice list built from dictionary entries passed in the launch bundle, and
 * returns the chosen entry to the caller. initView reads the entries, the title and an
 * intent_flag, and initData adds one CustomChooseView per entry, tagged with its index and its
 * value. A tap marks only that view as selected. getChooseResult then packs the selection into the
 * result Intent and closes the screen, so each visit yields at most one choice.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.view.CustomChooseView;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选
 */

public class DallotSelectViewActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar titleBar;
    private LinearLayout layout_content;
    private String intentFlag;
    private List<String> datas;
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> sysDictLists;
    private String mSysKeyType;
    @Override
    protected void initView() {
        datas=new ArrayList<>();
        titleBar= (TitleBar) getViewById(R.id.title_bar);
        layout_content= (LinearLayout) getViewById(R.id.layout_content);
        if(null != bundle){
            intentFlag=bundle.getString("intent_flag");
            mSysKeyType = bundle.getString("select_key","");
            sysDictLists = (List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean>) bundle.getSerializable("select_search_params");
            titleBar.setTiteTextView(bundle.getString("select_title", "选择"));
            // Rows are built only when a bundle exists, and in that case select_search_params must
            // be present, because initData iterates it without a null check.
            initData();
        }

    }







    private void initData() {
        for(int i=0;i<sysDictLists.size();i++){
            String name=sysDictLists.get(i).getSys_name();
            String value=sysDictLists.get(i).getSys_value();
            CustomChooseView customChooseView=new CustomChooseView(mContext);
            customChooseView.setTitle(name);
            // The plain tag holds the index as an Integer, which onClick casts back to int. The
            // keyed tag holds the value returned to the caller.
            customChooseView.setTag(i);//设置tag为position
            customChooseView.setTag(R.id.tag_dallot,value);
            customChooseView.setOnClickListener(this);
            layout_content.addView(customChooseView);
        }
    }


    /**
     * 单选
     * @param position
     */

    private void singleSelect(int position) {
        // Relies on every child of layout_content being a CustomChooseView added in index order,
        // so child i matches tag i.
        for (int i=0;i<layout_content.getChildCount();i++){
            CustomChooseView childAt= (CustomChooseView) layout_content.getChildAt(i);
            if(i==position){
                childAt.setIsSelected(true);
            }else{
                childAt.setIsSelected(false);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot_selectview;
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    public void onClick(View v) {
        if(v.getTag()!=null){
            int position= (int) v.getTag();
            singleSelect(position);
        }
        getChooseResult();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * If several views were selected, the last one would win, but singleSelect leaves only one.
     * With none selected, an Intent without extras still comes back as RESULT_OK.
     */
    private void getChooseResult() {
        Intent mIntent = new Intent();
        for (int i=0;i<layout_content.getChildCount();i++){
            CustomChooseView childAt= (CustomChooseView) layout_content.getChildAt(i);
            boolean selected = childAt.getIsSelected();
            if(selected ){
                // select_title echoes the intent_flag from the launch bundle, so the caller can
                // tell which field this choice fills.
                mIntent.putExtra("select_title",intentFlag);
                mIntent.putExtra("sys_Name",childAt.getLeftTitle());
                mIntent.putExtra("sys_Value",(String)childAt.getTag(R.id.tag_dallot));
            }
        }
        setResult(RESULT_OK, mIntent);
        finish();
    }
}
