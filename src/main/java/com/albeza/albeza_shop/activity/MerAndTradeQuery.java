/*
 * Collects filter values for a merchant or trade list and returns them to the caller in an Intent.
 * Each date view opens a date picker that writes a millisecond time into the shared dates array.
 * The confirm button reads that array, the checked level radio button and the phone field, then
 * finishes with RESULT_OK. Closing the screen any other way returns no data.
 */
package com.albeza.albeza_shop.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

import java.util.Calendar;

/**
 * 商户/交易筛选: the start and end dates (as millisecond texts "startDate"/"endDate"), the merchant
 * level ("one"/"two", "" for all) and a phone number, handed back with RESULT_OK.
 */
public class MerAndTradeQuery extends BaseActivity {
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Index 0 holds the start time and index 1 the end time, in milliseconds. A value of 0 means
     * no date was picked, and it is sent as "".
     */
    private final long[] dates = new long[2];

    @Override
    protected int getLayoutId() {
        return R.layout.screen_mer_trade_query;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.title_bar)).setTitleText("筛选");
        tvStart = getViewById(R.id.tv_query_start);
        tvEnd = getViewById(R.id.tv_query_end);
    }

    @Override
    protected void eventOnClick() {
        // The index passed here decides whether the picked day is stored as the start or the end,
        // and how its clock time is set.
        tvStart.setOnClickListener(v -> pickDate(0, tvStart));
        tvEnd.setOnClickListener(v -> pickDate(1, tvEnd));
        setViewOnclickListener(R.id.btn_query_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no level is checked, and -1 matches
                // neither id, so the level falls through to "".
                int checked = ((RadioGroup) getViewById(R.id.rg_query_level)).getCheckedRadioButtonId();
                Intent data = new Intent()
                        .putExtra("startDate", dates[0] == 0 ? "" : String.valueOf(dates[0]))
                        .putExtra("endDate", dates[1] == 0 ? "" : String.valueOf(dates[1]))
                        .putExtra("level", checked == R.id.rb_query_one ? "one" : checked == R.id.rb_query_two ? "two" : "")
                        .putExtra("mobilephone", ((EditText) getViewById(R.id.et_query_phone)).getText().toString().trim());
                // The phone is only trimmed, and no format check is applied before it is returned.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void pickDate(final int which, final TextView target) {
        // The dialog opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // The start is set to 00:00:00 and the end to 23:59:59. Picking the same day for
                // both therefore spans that whole day.
                picked.set(year, month, day, which == 0 ? 0 : 23, which == 0 ? 0 : 59, which == 0 ? 0 : 59);
                dates[which] = picked.getTimeInMillis();
                // DatePicker months are zero-based, so month 2 is shown as "03" while the Calendar
                // receives 2 unchanged.
                target.setText(String.format("%d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
