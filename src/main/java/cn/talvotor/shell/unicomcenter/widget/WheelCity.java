package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import cn.talvotor.shell.unicomcenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker of two wheels, province and city, inside the given picker view (R.id.wheelcity_province
 * and R.id.wheelcity_city). The places come from the array wheel_city_data, one
 * "province:city,city,..." entry per province. Turning the province wheel loads its cities and
 * goes back to the first one.
 */
public class WheelCity {

    private final Context mContext;
    private final NumberPicker mProvincePicker;
    private final NumberPicker mCityPicker;
    private final List<String> mProvinces = new ArrayList<String>();
    private final List<String[]> mCities = new ArrayList<String[]>();

    public WheelCity(View citiesPicker, Context context) {
        this.mContext = context;
        mProvincePicker = (NumberPicker) citiesPicker.findViewById(R.id.wheelcity_province);
        mCityPicker = (NumberPicker) citiesPicker.findViewById(R.id.wheelcity_city);
    }

    public void initCitiesPicker() {
        mProvinces.clear();
        mCities.clear();
        for (String entry : mContext.getResources().getStringArray(R.array.wheel_city_data)) {
            int colon = entry.indexOf(':');
            mProvinces.add(entry.substring(0, colon));
            mCities.add(entry.substring(colon + 1).split(","));
        }
        mProvincePicker.setDisplayedValues(null);
        mProvincePicker.setMinValue(0);
        mProvincePicker.setMaxValue(mProvinces.size() - 1);
        mProvincePicker.setDisplayedValues(mProvinces.toArray(new String[0]));
        mProvincePicker.setWrapSelectorWheel(false);
        mProvincePicker.setValue(0);
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal);
            }
        });
        showCities(0);
    }

    private void showCities(int provinceIndex) {
        String[] cities = mCities.get(provinceIndex);
        // The shown values must be cleared before the range shrinks below their count.
        mCityPicker.setDisplayedValues(null);
        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(cities.length - 1);
        mCityPicker.setDisplayedValues(cities);
        mCityPicker.setWrapSelectorWheel(false);
        mCityPicker.setValue(0);
    }

    /**
     * The chosen place: "province city", or just the city where it is the province itself (as
     * for Beijing or Shanghai).
     */
    public String getShowCities() {
        String province = mProvinces.get(mProvincePicker.getValue());
        String city = mCities.get(mProvincePicker.getValue())[mCityPicker.getValue()];
        return province.equals(city) ? city : province + " " + city;
    }
}
