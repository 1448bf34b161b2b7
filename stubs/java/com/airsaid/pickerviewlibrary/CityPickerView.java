// Stand-in for Airsaid PickerView's CityPickerView (the library isn't served here): a province / city / district
// picker dialog over the small list in DATA.
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.widget.NumberPicker;

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a province, city and district on three wheels over the five provinces fixed in DATA, far
 * fewer than the library's full region list. A new province refills the cities, and a new city
 * refills the districts.
 */
public class CityPickerView extends BasePickerView {
    /** Provinces split by ';', a province from its cities by ':', cities by '|', a city from its districts by '='. */
    private static final String DATA = "北京市:北京市=东城区,西城区,朝阳区,海淀区;"
            + "上海市:上海市=黄浦区,徐汇区,浦东新区;"
            + "江苏省:南京市=玄武区,秦淮区,鼓楼区|苏州市=姑苏区,吴中区,虎丘区;"
            + "山东省:济南市=历下区,市中区,槐荫区|青岛市=市南区,市北区,黄岛区|泰安市=泰山区,岱岳区,宁阳县,肥城市;"
            + "广东省:广州市=天河区,越秀区,海珠区|深圳市=福田区,南山区,罗湖区";
    private static final String[] PROVINCES = DATA.split(";");

    private OnSimpleCitySelectListener listener;

    public CityPickerView(Context context) {
        super(context, 3);
        List<String> names = new ArrayList<>();
        for (String p : PROVINCES) names.add(p.split(":")[0]);
        fill(wheels[0], names);
        fillCities();
        wheels[0].setOnValueChangedListener((w, o, n) -> fillCities());
        wheels[1].setOnValueChangedListener((w, o, n) -> fillDistricts());
    }

    private String[] cities() {
        return PROVINCES[wheels[0].getValue()].split(":")[1].split("\\|");
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        for (String c : cities()) names.add(c.split("=")[0]);
        fill(wheels[1], names);
        fillDistricts();
    }

    private void fillDistricts() {
        fill(wheels[2], Arrays.asList(cities()[wheels[1].getValue()].split("=")[1].split(",")));
    }

    private static String at(NumberPicker w) {
        return w.getDisplayedValues()[w.getValue()];
    }

    public void setOnCitySelectListener(OnSimpleCitySelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onSubmit() {
        if (listener == null) return;
        String p = at(wheels[0]), c = at(wheels[1]), a = at(wheels[2]);
        listener.onCitySelect(p, c, a);
        listener.onCitySelect(p + c + a);
    }
}
