// Stand-in for WheelPicker's widgets (com.aigestudio.wheelpicker.widgets) in this project, written from the app's calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.time.YearMonth;
import java.util.Locale;

/** Picks a date between minYear and maxYear, starting at dateChose ("yyyy-MM-dd"). */
public class DatePick extends BasePick {
    private final OnDatePickedListener listener;
    private int minYear;
    private int maxYear;
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;

    public interface OnDatePickedListener {
        /** month runs from 1 to 12; dateDesc is the date as yyyy-MM-dd. */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private DatePick(OnDatePickedListener listener) {
        this.listener = listener;
    }

    @Override
    void addPickers(Context context, LinearLayout row) {
        String[] date = chosen.split("-");
        year = picker(context, row, minYear, maxYear, Integer.parseInt(date[0]));
        month = picker(context, row, 1, 12, Integer.parseInt(date[1]));
        day = picker(context, row, 1, 31, 1);
        fitDays();
        day.setValue(Integer.parseInt(date[2]));
        year.setOnValueChangedListener((p, oldVal, newVal) -> fitDays());
        month.setOnValueChangedListener((p, oldVal, newVal) -> fitDays());
    }

    private void fitDays() {
        day.setMaxValue(YearMonth.of(year.getValue(), month.getValue()).lengthOfMonth());
    }

    @Override
    void onConfirm() {
        fitDays();
        listener.onDatePickCompleted(year.getValue(), month.getValue(), day.getValue(),
                String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue()));
    }

    public static class Builder extends BasePick.Builder<Builder, DatePick> {

        public Builder(Context context, OnDatePickedListener listener) {
            super(new DatePick(listener));
        }

        public Builder minYear(int minYear) {
            pick.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            pick.maxYear = maxYear;
            return this;
        }
    }
}
