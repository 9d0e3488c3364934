// Stand-in for WheelPicker's widgets (com.aigestudio.wheelpicker.widgets) in this project, written from the app's calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/** Picks one entry of the given list, starting at dateChose (the first entry when it is not in the list). */
public class ProfessionPick extends BasePick {
    private final OnProCityPickedListener listener;
    private List<String> list;
    private NumberPicker picker;

    public interface OnProCityPickedListener {
        void onProCityPickCompleted(String result);
    }

    private ProfessionPick(OnProCityPickedListener listener) {
        this.listener = listener;
    }

    @Override
    void addPickers(Context context, LinearLayout row) {
        picker = picker(context, row, 0, 0, 0);
        picker.setDisplayedValues(list.toArray(new String[0]));
        picker.setMaxValue(list.size() - 1);
        picker.setValue(Math.max(0, list.indexOf(chosen)));
    }

    @Override
    void onConfirm() {
        listener.onProCityPickCompleted(list.get(picker.getValue()));
    }

    public static class Builder extends BasePick.Builder<Builder, ProfessionPick> {

        public Builder(Context context, OnProCityPickedListener listener) {
            super(new ProfessionPick(listener));
        }

        public Builder setProvinceList(List<String> list) {
            pick.list = list;
            return this;
        }
    }
}
