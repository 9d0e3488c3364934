/*
 * Labels chart values by multiplying by 60 and truncating, so 1.5 gives 90, for
 * DateUtils.hourAndMinuteOfDay.
 */
package com.lannozo.bee.speed.view;

import com.lannozo.bee.speed.util.DateUtils;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class HourValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return DateUtils.hourAndMinuteOfDay((int) (60f * value));
    }
}
