// Stand-in for CityPicker (com.lljjcoder.bean.ProvinceBean): a province in the picker's list.
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
