/*
 * Formats millisecond timestamps with the format constants here, and opens a date picker, or a
 * date then a time picker, that writes the chosen value into a TextView. Formatting uses the China
 * locale and the device time zone.
 */
package com.albeza.albeza_shop.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与日期选择。
 */
public class DateUtils {

    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_FULL_POINT = "yyyy.MM.dd HH:mm:ss";
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHMS2 = "yyyy/MM/dd HH:mm:ss";

    public static String getFormatDate(long millis, String format) {
        // A fresh formatter on each call means nothing is shared between threads, since
        // SimpleDateFormat keeps state while formatting.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** 毫秒数的文本；不是数字时原样返回。 */
    public static String getFormatDate(String millis, String format) {
        try {
            // Null, blank or non-numeric input throws here; the catch turns null into an empty
            // string and returns anything else unchanged, e.g. abc stays abc.
            return getFormatDate(Long.parseLong(millis.trim()), format);
        } catch (Exception e) {
            return millis == null ? "" : millis;
        }
    }

    public static String getCurDateStr(String format) {
        return getFormatDate(System.currentTimeMillis(), format);
    }

    /** 当前时间毫秒数（埋点计时）。 */
    public static long getCurrentTimeString() {
        return System.currentTimeMillis();
    }

    /** 选日期再选时间，写入 textView："yyyy-MM-dd HH:mm"。 */
    public static void newDateTimePicker(final Context context, final TextView textView, int type) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it is passed straight
                // through; the time of day stays the current one until the time picker sets it.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        textView.setText(getFormatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** 选日期（target 为点中的那一行），写入 textView："yyyy-MM-dd"。 */
    public static void newDateTimePickerTar(Context context, View target, final TextView textView, int type) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date changes; the format shows no time, so the kept time of day does
                // not matter.
                calendar.set(year, month, dayOfMonth);
                textView.setText(getFormatDate(calendar.getTimeInMillis(), FORMAT_YMD));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
