/*
 * Three equal-width ScrollerNumberPicker wheels side by side, filled from three parallel lists
 * from CityPickerUtils: provinces, cities by province index, and districts by province then city
 * index. Wheel indices are used directly as list indices, so the lists must stay aligned position
 * for position. Each refill resets the dependent wheels to their first entry, and the getters read
 * each wheel's selected text.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.utils.CityPickerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Three linked wheels for province, city and district (the app's area list from CityPickerUtils).
 * Turning the province wheel refills the city and district wheels from their first entry;
 * turning the city wheel refills the district wheel. The district wheel can be hidden
 * ({@link #isAreaShow(boolean)}); it then takes no part in {@link #getCity_string()}.
 */
public class CityPicker extends LinearLayout {

    private final ScrollerNumberPicker mProvincePicker;
    private final ScrollerNumberPicker mCityPicker;
    private final ScrollerNumberPicker mAreaPicker;
    /**
     * Province p's cities are mCities.get(p); its city c's districts are mAreas.get(p).get(c).
     */
    private ArrayList<Cityinfo> mProvinces = new ArrayList<>();
    private ArrayList<ArrayList<Cityinfo>> mCities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> mAreas = new ArrayList<>();
    /**
     * Affects only visibility and getCity_string; the district wheel is still refilled while
     * hidden.
     */
    private boolean mAreaShow = true;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mProvincePicker = new ScrollerNumberPicker(context);
        mCityPicker = new ScrollerNumberPicker(context);
        mAreaPicker = new ScrollerNumberPicker(context);
        // Width 0 with weight 1 splits the row three ways; when the district wheel is GONE, the
        // other two share it in halves.
        addView(mProvincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mCityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mAreaPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mProvinces = CityPickerUtils.getOptions1Items(context, true);
        mCities = CityPickerUtils.getOptions2Items(context, true);
        mAreas = CityPickerUtils.getOptions3Items(context, true);
        mProvincePicker.setData(names(mProvinces));
        mProvincePicker.setDefault(0);
        // The starting state, first province with its first city and district, is set before any
        // listener is attached.
        fillCities(0);

        mProvincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // id is the province index and goes straight into mCities.
                fillCities(id);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        mCityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // The province comes from the province wheel's current selection, so the districts
                // always match the province on screen.
                fillAreas(mProvincePicker.getSelected(), id);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    private void fillCities(int province) {
        // An out-of-range province leaves an empty city wheel instead of throwing.
        mCityPicker.setData(province < mCities.size() ? names(mCities.get(province)) : new ArrayList<String>());
        mCityPicker.setDefault(0);
        fillAreas(province, 0);
    }

    private void fillAreas(int province, int city) {
        List<String> areas = new ArrayList<>();
        // Both indices are checked: province 5 with three entries, or a city past its province's
        // list, gives an empty district wheel.
        if (province < mAreas.size() && city < mAreas.get(province).size()) {
            areas = names(mAreas.get(province).get(city));
        }
        mAreaPicker.setData(areas);
        mAreaPicker.setDefault(0);
    }

    private static List<String> names(List<Cityinfo> list) {
        List<String> names = new ArrayList<>();
        // A null list gives an empty wheel.
        if (list != null) {
            for (Cityinfo info : list) {
                names.add(info.getCity_name());
            }
        }
        return names;
    }

    /** Shows or hides the district wheel. */
    public void isAreaShow(boolean show) {
        mAreaShow = show;
        mAreaPicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getProvinceSelected() {
        return mProvincePicker.getSelectedText();
    }

    public String getCitySelected() {
        return mCityPicker.getSelectedText();
    }

    public String getAreaSelected() {
        return mAreaPicker.getSelectedText();
    }

    /** Province, city and (when shown) district, written together ("广东省深圳市南山区"). */
    public String getCity_string() {
        // The parts are joined with no separator; with the district hidden the result stops after
        // the city, e.g. "广东省深圳市".
        return getProvinceSelected() + getCitySelected() + (mAreaShow ? getAreaSelected() : "");
    }
}
