/*
 * Asks the user to confirm automatic repayment for a card by choosing two numbers from spinners.
 * Views are built only in onCreate, when the dialog is first shown. Each spinner selection is kept
 * in a field, and the caller reads it back with getDate and getDay. The buttons do not close the
 * dialog themselves; they call the ClickListenerInterface set through setClicklistener, which must
 * be set before either button is tapped.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.SpinnerUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class RepayDialog extends Dialog implements View.OnClickListener {

    private ClickListenerInterface clickListenerInterface;
    private LeftRightText cardNoLrt;
    private Spinner dateSpinner;
    private Spinner daySpinner;
    private ArrayList<String> dateList;
    private ArrayList<String> dayList;
    private Context context;
    private String cardNo;
    private String date;
    private String day;

    /**
     * Only stores the arguments; the layout and listeners are set up later in onCreate.
     */
    public RepayDialog(Context context, String cardNo) {
        super(context);
        this.context = context;
        this.cardNo = cardNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_auto_repay);
        cardNoLrt = (LeftRightText) this.findViewById(R.id.lrt_dialog_cardNo);
        dateSpinner = (Spinner) this.findViewById(R.id.sp_date);
        daySpinner = (Spinner) this.findViewById(R.id.sp_day);

        Button mBtnCancel = (Button) this.findViewById(R.id.btn_revise_dialog_cancle);
        Button mBtnConfirm = (Button) this.findViewById(R.id.btn_revise_dialog_confirm);

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The dialog takes 80% of the screen width, e.g. 720 px wide gives 576 px.
        attributes.width = (int) (metrics.widthPixels*0.8);

        window.setAttributes(attributes);

        dateList = new ArrayList<>();
        dayList = new ArrayList<>();
        // One pass fills both lists: dateList gets "1" to "31" and dayList gets "1" to "20", so at
        // i = 21 only dateList grows.
        for(int i=1; i<=31; i++){
            dateList.add(String.valueOf(i));
            if(i<=20){
                dayList.add(String.valueOf(i));
            }
        }
        SpinnerUtil.setSpinner(context, dateSpinner, dateList);
        SpinnerUtil.setSpinner(context, daySpinner, dayList);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // With an empty or null card number the right text keeps whatever the layout sets.
        if(!TextUtils.isEmpty(cardNo)){
            cardNoLrt.setRightText(cardNo);
        }

        // The selected position indexes dateList directly, so the adapter SpinnerUtil builds must
        // keep the list's order; position 0 gives "1".
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // 获取选择的内容
                date = dateList.get(position);
                SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Same as the date spinner, with positions 0 to 19 mapping to "1" to "20".
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // 获取选择的内容
                day = dayList.get(position);
                SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Must be called before a button is tapped, since onClick calls the listener without a null
     * check.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm();
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; closing it is left to doCancel or doConfirm.
        switch (v.getId()){
            case R.id.btn_revise_dialog_cancle:
                clickListenerInterface.doCancel();
                break;
            case R.id.btn_revise_dialog_confirm:
                clickListenerInterface.doConfirm();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Gives null, not an empty string, until the date spinner has reported a selection; a caller
     * would usually read it inside doConfirm.
     */
    public String getDate(){
        return !TextUtils.isEmpty(date) ? date : null;
    }

    /**
     * Behaves like getDate but for the day spinner, whose values run from 1 to 20.
     */
    public String getDay(){
        return !TextUtils.isEmpty(day) ? day : null;
    }
}
