/*
 * Fills a Spinner with a list of strings using the platform's standard item and dropdown layouts.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * 给 Spinner 装上文本列表。
 */
public class SpinnerUtil {

    public static void setSpinner(Context context, Spinner spinner, List<String> items) {
        // The adapter uses the list passed in as its data.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
