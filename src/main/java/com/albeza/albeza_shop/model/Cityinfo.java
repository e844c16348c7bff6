/*
 * Stores a city as an id and a name and can serve as a picker item, which shows the name as its
 * text, so a null name gives null text.
 */
package com.albeza.albeza_shop.model;

import com.contrarywind.interfaces.IPickerViewData;

public class Cityinfo implements IPickerViewData {
    private String id;
    private String city_name;

    /**
     * Leaves id and city_name null until the setters run.
     */
    public Cityinfo() {
    }

    public Cityinfo(String id, String city_name) {
        this.id = id;
        this.city_name = city_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * 选择器里显示的文字
     */
    @Override
    public String getPickerViewText() {
        return city_name;
    }
}
