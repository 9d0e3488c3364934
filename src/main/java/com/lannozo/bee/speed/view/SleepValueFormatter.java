/*
 * Maps chart values to a minute count that starts at 1320 and steps by 5 per unit. Counts past
 * 1440 wrap around, so value 30 gives 1470, which becomes 30.
 */
package com.lannozo.bee.speed.view;

import com.lannozo.bee.speed.util.DateUtils;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class SleepValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        int minute = (int) (1320 + 5f * value);

        // Exactly 1440, reached at value 24, is kept unwrapped.
        if (minute > 1440) {
            minute = minute - 1440;
        }
        return DateUtils.hourAndMinuteOfDay(minute);
    }
}
