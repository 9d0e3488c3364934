/*
 * Labels chart values by multiplying by 30 and truncating, so 2.5 gives 75, then passing that to
 * DateUtils.hourAndMinuteOfDay.
 */
package com.lannozo.bee.speed.view;

import com.lannozo.bee.speed.util.DateUtils;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class HalfHourValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return DateUtils.hourAndMinuteOfDay((int) (30f * value));
    }
}
