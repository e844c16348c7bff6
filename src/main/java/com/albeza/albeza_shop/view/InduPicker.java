/*
 * A two-column industry picker. The left column lists the big industries parsed from a JSON
 * string, and the right column lists the small industries under the selected big industry. The
 * two-argument constructor fills list, merTypeList and mcc_map through getMccType, then onInflate
 * builds both pickers with the first big industry preselected. When the left column settles on a
 * new row, the right column's data is replaced and REFRESH_VIEW is posted to the handler, which
 * notifies the OnSelectingListener. The getters derive the codes and a display name from the
 * pickers' current selected text. The other two constructors skip both steps, so the pickers stay
 * null there.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerType;
import com.albeza.albeza_shop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 大行业小行业联动
 */

public class InduPicker extends LinearLayout {
    private ScrollerNumberPicker merTypePicker;
    private ScrollerNumberPicker industryPicker;
    /**
     * 商户类型集合
     */
    private List<MerType> list;
    /**
     * 这里字段有问题需要注意的是
     * induTypeList里面的字段都是小行业的数据
     */
    private List<MerType.InduType> induTypeList;

    private Context context;
    private String json;

    /**
     * 大行业编码
     */
    private String merMcc;
    private String merName;

    /**
     * 小行业编码
     */
    private String induMcc;
    private String induName;

    private final static int REFRESH_VIEW = 0x001;
    /**
     * tempMerTypeIndex starts at -1, so the first endSelect on any row counts as a change of big
     * industry.
     */
    private int tempMerTypeIndex = -1, temInduIndex = -1, tempCounyIndex = -1;
    private ArrayList<String> merTypeList = new ArrayList<String>();
    /**
     * Maps a big-industry name to its small-industry names in JSON order. A repeated big-industry
     * name replaces the earlier entry, while merTypeList keeps both names.
     */
    private HashMap<String, ArrayList<String>> mcc_map = new HashMap<String, ArrayList<String>>();
    private OnSelectingListener onSelectingListener;
    /**
     * The message is posted from endSelect, so the listener runs later on this handler's looper,
     * after endSelect has returned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null)
                        onSelectingListener.selected(true);
                    break;
                default:
                    break;
            }
        }

    };

    public InduPicker(Context context) {
        super(context);
        this.context = context;
    }

    public InduPicker(Context context, String mccList) {
        super(context);
        this.context = context;
        this.json = mccList;
        getMccType();
        onInflate();
    }

    public InduPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void getMccType() {
        if (null != json) {

            // merTypeList and mcc_map are filled in the same order as list, so row i of the left
            // column matches list.get(i).
            list = JsonUtils.getMerType(json);
            for (int i = 0; i < list.size(); i++) {
                ArrayList<String> induList = new ArrayList<String>();
                /**
                 * 注意：这里merTypeList给暂存了一份，为了后续计算数据
                 */
                merTypeList.add(list.get(i).getSysName());
                induTypeList = list.get(i).getInduType();
                for (int j = 0; j < induTypeList.size(); j++) {
                    induList.add(induTypeList.get(j).getsys_name());
                }
                mcc_map.put(list.get(i).getSysName(), induList);
            }
        }

    }

    /**
     * 拿到初始化渲染好的UI界面
     */
    public void onInflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.industry_picker, this);
        merTypePicker = (ScrollerNumberPicker) findViewById(R.id.snp_merType);
        industryPicker = (ScrollerNumberPicker) findViewById(R.id.snp_induType);

        // With an empty category list, both pickers get no data and merMcc and induMcc stay null.
        if (null != merTypeList && merTypeList.size() > 0) {
            merTypePicker.setData(merTypeList);
            merTypePicker.setDefault(0);

            /**
             * 第一组默认数据
             */
            merMcc = list.get(0).getMcc();
            industryPicker.setData(mcc_map.get(merTypeList.get(0)));
            industryPicker.setDefault(0);

            /**
             * 第一组默认数据
             */
            induTypeList = list.get(0).getInduType();
            // Requires the first big industry to have at least one small industry; otherwise
            // get(0) throws.
            induMcc = list.get(0).getInduType().get(0).getsys_value();
        }

        merTypePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                if (tempMerTypeIndex != id) {
                    // Read before the right column's data is replaced, so it reflects the previous
                    // big industry's selection.
                    String selectedIndu = industryPicker.getSelectedText();
                    merMcc = list.get(id).getMcc();
                    induTypeList = list.get(id).getInduType();

                    // With no small-industry selection this returns early. merMcc and induTypeList
                    // are already switched, but the right column, tempMerTypeIndex and the
                    // refresh message are not updated.
                    if (selectedIndu == null || selectedIndu.equals("")) {
                        return;
                    }
                    industryPicker.setData(mcc_map.get(merTypeList.get(id)));
                    industryPicker.setDefault(0);

                    // If the reported row is beyond the row count, the left column is reset to its
                    // last row.
                    int merTypeCount = Integer.valueOf(merTypePicker.getListSize());
                    if (id > merTypeCount) {
                        merTypePicker.setDefault(merTypeCount - 1);
                    }
                }
                // Remembering the handled row means a repeated endSelect on the same row skips
                // refilling the right column but still posts a refresh.
                tempMerTypeIndex = id;

                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);

            }

            @Override
            public void selecting(int id, String text) {

            }
        });


    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public interface OnSelectingListener {
        void selected(boolean selected);
    }

    /**
     * 外部类调用用来获取选中的大类行业
     * @return
     */
    public String getMerMcc() {
        return merMcc;
    }

    /**
     * 获取最终选中的小行业编码
     * @return
     */
    public String getInduMcc() {

        // Matches the right column's selected name against the current big industry's small
        // industries. If several share the name, the last match wins. If none match, the previous
        // induMcc is returned, which at first is the first big industry's first code.
        if (induTypeList != null && induTypeList.size() > 0) {

            for (int i = 0; i < induTypeList.size(); i++) {
                Log.d("industry", " induMcc: " + industryPicker.getSelectedText());
                if (industryPicker.getSelectedText().equals(induTypeList.get(i).getsys_name())) {
                    induMcc = induTypeList.get(i).getsys_value();
                }
            }
        }

        return induMcc;
    }

    /**
     * 获取最终选中的商户名称
     * 1、如果大行业和小行业名称一样的话则直接显示大行业名称，类似于：其他
     * 2、如果大行业和小行业名称不一样的话显示：大行业-小行业
     * @return
     */
    public String getmerName() {

        // When both names are equal, the big-industry name is shown alone. For example, "A" and
        // "A" give "A", while "A" and "B" give "A-B".
        if (merTypePicker.getSelectedText().equals(industryPicker.getSelectedText())) {
            merName = merTypePicker.getSelectedText();
        } else {
            merName = merTypePicker.getSelectedText() + "-" + industryPicker.getSelectedText();
        }

        return merName;
    }

}
