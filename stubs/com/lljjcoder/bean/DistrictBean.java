// Stand-in for CityPicker (com.lljjcoder.bean.DistrictBean): a district in the picker's list.
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
