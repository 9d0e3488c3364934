/*
 * Labels only multiples of 2000, such as 4000 or 0, as integers; any other value, like 3000, gets
 * an empty label.
 */
package com.lannozo.bee.speed.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class TestYAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        if (value % 2000 == 0){
            return  "" + (int) value;
        } else{
            return "";
        }
    }
}
