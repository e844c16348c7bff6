/*
 * Holds the three-level province, city and district lists for the picker and turns selected
 * positions back into names. initData replaces all three at once with the caller's own list
 * objects, and the getters hand out those same objects; until then the lists are empty. The levels
 * are indexed in parallel: i picks a province, j a city within it, k a district within that city.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

import com.albeza.albeza_shop.model.Cityinfo;

import java.util.ArrayList;

/**
 * 省市区三级选择器的数据：由地区接口 initData 填入，选中位置换成名称。
 */
public class CityPickerUtils {

    private static ArrayList<Cityinfo> options1Items = new ArrayList<>();
    private static ArrayList<ArrayList<Cityinfo>> options2Items = new ArrayList<>();
    private static ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items = new ArrayList<>();

    public static void initData(ArrayList<Cityinfo> provinces, ArrayList<ArrayList<Cityinfo>> cities,
                                ArrayList<ArrayList<ArrayList<Cityinfo>>> districts) {
        options1Items = provinces;
        options2Items = cities;
        options3Items = districts;
    }

    public static ArrayList<Cityinfo> getOptions1Items(Context context, boolean isShowArea) {
        return options1Items;
    }

    public static ArrayList<ArrayList<Cityinfo>> getOptions2Items(Context context, boolean isShowArea) {
        return options2Items;
    }

    public static ArrayList<ArrayList<ArrayList<Cityinfo>>> getOptions3Items(Context context, boolean isShowArea) {
        return options3Items;
    }

    public static String getProvince(int i) {
        // Any position outside the lists, including -1, yields an empty string instead of
        // throwing.
        try {
            return options1Items.get(i).getCity_name();
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    public static String getCity(int i, int j) {
        try {
            return options2Items.get(i).get(j).getCity_name();
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    public static String getDistrict(int i, int j, int k) {
        try {
            return options3Items.get(i).get(j).get(k).getCity_name();
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }
}
