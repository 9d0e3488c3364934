/*
 * Labels chart values as truncated integers, so 3.7 shows as "3", and leaves zero blank.
 */
package com.lannozo.bee.speed.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class NoZeroValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return value == 0 ? "" : String.valueOf((int) value);
    }
}
