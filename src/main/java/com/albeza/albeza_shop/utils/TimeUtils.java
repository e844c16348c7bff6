/*
 * Binds an EditText to a date-picker dialog that writes the picked day as "yyyy-MM-dd", and gives
 * the current moment as a compact fourteen-digit timestamp.
 */
package com.albeza.albeza_shop.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 调单筛选的日期输入框与请求时间戳。
 */
public class TimeUtils {

    /** 点输入框弹出日期选择，选中后写入 "yyyy-MM-dd"。 */
    public static void selectTime(final Context context, final EditText editText, int type) {
        // Replaces any click listener the field had; each click builds a new dialog that opens on
        // today's date.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar chosen = Calendar.getInstance();
                        // The picker's month is zero-based like Calendar's, so it passes through
                        // unchanged; the current time of day is kept but not formatted.
                        chosen.set(year, month, dayOfMonth);
                        editText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(chosen.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /** "yyyyMMddHHmmss"。 */
    public static String getNowTime() {
        // Resolution is one second, so two calls within the same second return the same text.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
