// Stand-in for CityPicker (com.lljjcoder.citywheel.CityConfig): the province, city and district a
// CityPickerView opens on.
package com.lljjcoder.citywheel;

public class CityConfig {
    final String province, city, district;

    private CityConfig(Builder b) {
        province = b.province;
        city = b.city;
        district = b.district;
    }

    public String getDefaultProvinceName() {
        return province;
    }

    public String getDefaultCityName() {
        return city;
    }

    public String getDefaultDistrict() {
        return district;
    }

    /**
     * Unlike the library's Builder, with title, colour and wheel options, this one sets only the
     * place.
     */
    public static class Builder {
        private String province, city, district;

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
