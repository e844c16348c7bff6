/*
 * Lets the user enter a revised price while the original price is shown for reference. The layout
 * is built in onCreate, so getDealPrice works only after the dialog has been shown. The cancel and
 * confirm buttons are passed to a ClickListenerInterface, which decides whether to close the
 * dialog. On confirm, the caller normally reads the typed price through getDealPrice.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.LeftRightText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ReviseDialog extends Dialog implements View.OnClickListener {

    private ClickListenerInterface clickListenerInterface;
    private View view;
    private Context context;
    private String title;
    private String oriPrice;
    private EditText dealEt;
    private String dealPrice;

    public ReviseDialog(Context context, String title, String oriPrice) {
        super(context);
        this.context = context;
        this.title = title;
        this.oriPrice = oriPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_revised_price);
        LeftRightText oriPriceTv = (LeftRightText) this.findViewById(R.id.lrt_revise_dialog_original_price);
        dealEt = (EditText) this.findViewById(R.id.dialog_revised_edtxt_amount);
       
        Button mBtnCancel = (Button) this.findViewById(R.id.btn_revise_dialog_cancle);
        Button mBtnConfirm = (Button) this.findViewById(R.id.btn_revise_dialog_confirm);

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The dialog takes 80% of the screen width, e.g. 1440 px wide gives 1152 px.
        attributes.width = (int) (metrics.widthPixels*0.8);

        window.setAttributes(attributes);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // Passes the original price text as given; it is not formatted here.
        oriPriceTv.setRightText(oriPrice);
        // Focus goes to the price field so typed input lands there at once.
        dealEt.requestFocus();
    }

    /**
     * Must be set before a button is tapped, since onClick calls it without a null check.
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
		// Neither branch closes the dialog; the listener chooses whether to dismiss.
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
     * Gives the trimmed text, e.g. " 12.50 " becomes "12.50"; an empty field gives "", not null,
     * and the text is not checked to be a number.
     */
    public String getDealPrice(){
        return dealEt.getText().toString().trim();
    }
}
