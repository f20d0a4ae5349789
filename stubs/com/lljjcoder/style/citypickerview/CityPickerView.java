// Stand-in for CityPicker (com.lljjcoder.style.citypickerview.CityPickerView): a dialog with
// province, city and district wheels over a small built-in list (a few provinces, not all of
// China), opening on the config's place; 确定 reports the three beans, 取消 reports onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;

public class CityPickerView {
    /** province:city=district,district;city=...|province:... */
    private static final String PLACES =
            "北京市:北京市=东城区,西城区,朝阳区,海淀区,丰台区"
            + "|上海市:上海市=黄浦区,徐汇区,长宁区,静安区,浦东新区"
            + "|广东省:广州市=越秀区,海珠区,天河区,白云区;深圳市=罗湖区,福田区,南山区,宝安区;珠海市=香洲区,斗门区,金湾区"
            + "|山东省:济南市=历下区,市中区,槐荫区,天桥区;青岛市=市南区,市北区,黄岛区,崂山区,李沧区,城阳区;烟台市=芝罘区,福山区,莱山区"
            + "|浙江省:杭州市=上城区,拱墅区,西湖区,滨江区;宁波市=海曙区,江北区,鄞州区"
            + "|四川省:成都市=锦江区,青羊区,金牛区,武侯区,成华区;绵阳市=涪城区,游仙区";

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private static String[] provinces() {
        String[] list = PLACES.split("\\|");
        for (int i = 0; i < list.length; i++) list[i] = list[i].substring(0, list[i].indexOf(':'));
        return list;
    }

    private static String[] cityEntries(int province) {
        String p = PLACES.split("\\|")[province];
        return p.substring(p.indexOf(':') + 1).split(";");
    }

    private static String[] cities(int province) {
        String[] list = cityEntries(province);
        for (int i = 0; i < list.length; i++) list[i] = list[i].substring(0, list[i].indexOf('='));
        return list;
    }

    private static String[] districts(int province, int city) {
        String c = cityEntries(province)[city];
        return c.substring(c.indexOf('=') + 1).split(",");
    }

    private static void fill(NumberPicker picker, String[] values, String wanted) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Arrays.asList(values).indexOf(wanted)));
    }

    public void showCityPicker() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        final NumberPicker province = new NumberPicker(context), city = new NumberPicker(context), district = new NumberPicker(context);
        for (NumberPicker p : new NumberPicker[]{province, city, district}) {
            p.setWrapSelectorWheel(false);
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(province, provinces(), config == null ? null : config.getDefaultProvinceName());
        fill(city, cities(province.getValue()), config == null ? null : config.getDefaultCityName());
        fill(district, districts(province.getValue(), city.getValue()), config == null ? null : config.getDefaultDistrict());
        province.setOnValueChangedListener((p, o, n) -> {
            fill(city, cities(n), null);
            fill(district, districts(n, 0), null);
        });
        city.setOnValueChangedListener((p, o, n) -> fill(district, districts(province.getValue(), n), null));
        // The library shows its wheels in a popup window at the bottom of the screen; this stub
        // builds a plain AlertDialog of three NumberPickers instead, so no wheel styling or popup
        // options apply.
        new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(row)
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) listener.onCancel();
                })
                .setPositiveButton("确定", (d, w) -> {
                    if (listener != null) listener.onSelected(
                            new ProvinceBean(province.getDisplayedValues()[province.getValue()]),
                            new CityBean(city.getDisplayedValues()[city.getValue()]),
                            new DistrictBean(district.getDisplayedValues()[district.getValue()]));
                })
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }
}
