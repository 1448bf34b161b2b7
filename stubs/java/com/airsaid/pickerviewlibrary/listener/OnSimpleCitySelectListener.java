// Stand-in for Airsaid PickerView's OnSimpleCitySelectListener (the library isn't served here): gets the picked
// province, city and district, then the three joined.
package com.airsaid.pickerviewlibrary.listener;

public interface OnSimpleCitySelectListener {
    void onCitySelect(String province, String city, String area);

    void onCitySelect(String str);
}
