/*
 * Clears stored advertisement state by saving an empty string under each of nine advert-related
 * preference keys through PreferenceUtils.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.shop_library.utils.PreferenceUtils;

public class OperationSpUtils {
    /**
     * 清除广告sp数据
     */
    public static void deleteAdvertSpData() {
        PreferenceUtils.saveParam("link_value","");
        PreferenceUtils.saveParam("secondTtype_value","");
        PreferenceUtils.saveParam("type_value","");
        PreferenceUtils.saveParam("advert_url_value","");
        PreferenceUtils.saveParam("advert_path","");
        PreferenceUtils.saveParam("advert_title","");
        PreferenceUtils.saveParam("advert_indexNumber","");
        PreferenceUtils.saveParam("advert_effNumber","");
        PreferenceUtils.saveParam("advert_timeNumber","");
    }
}
