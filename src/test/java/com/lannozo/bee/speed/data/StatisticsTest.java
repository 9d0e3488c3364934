/*
 * Seeds the app database with stored band rows of four message types at 3, 20 and 40 days back,
 * plus a few rows that must be left out. It then starts the main screen, reports the band
 * connected and feeds live readings through band(). Finally it clicks three tabs in turn and
 * checks the oxygen, heart, step and sleep figures each one shows.
 */
package com.lannozo.bee.speed.data;

import com.google.gson.Gson;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.db.AppDatabase;
import com.lannozo.bee.speed.db.DeviceMsg;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The statistics tab averages this user's and band's rows over a month, a week and today. */
public class StatisticsTest extends BandTestCase {

    /**
     * Inserts one row stamped daysAgo days before now, with the bean stored as its Gson JSON; DAY
     * and USER come from BandTestCase.
     */
    private static void stored(String user, String mac, int type, int daysAgo, Object bean) {
        DeviceMsg row = new DeviceMsg();
        row.userId = user;
        row.deviceMac = mac;
        row.msgType = type;
        row.updateTime = System.currentTimeMillis() - daysAgo * DAY;
        row.msg = new Gson().toJson(bean);
        AppDatabase.getInstance().msgDao().insertMsg(row);
    }

    /**
     * Clicks the tab view, waits in idle() so the click's work is applied, and only then reads the
     * four value TextViews.
     */
    private static void assertFigures(MainActivity main, int tab, String oxygen, String heart, String step, String sleep) {
        main.findViewById(tab).performClick();
        idle();
        assertEquals(oxygen, text(main, R.id.tv_oxygen_value));
        assertEquals(heart, text(main, R.id.tv_heart_value));
        assertEquals(step, text(main, R.id.tv_step_value));
        assertEquals(sleep, text(main, R.id.tv_sleep_value));
    }

    @Test
    public void monthWeekAndTodayAverageThisUsersBandRows() {
        // The day-3 rows carry values unlike the day-20 and day-40 rows, so a week figure can be
        // told apart from a month figure.
        for (int days : new int[]{3, 20, 40}) {
            stored(USER, MAC, 5, days, days == 3 ? oxygen(90, 0) : oxygen(80));
            stored(USER, MAC, 3, days, heart(50, 90, days == 3 ? 50 : 90));
            stored(USER, MAC, 2, days, days == 3 ? steps() : steps(6000));
            stored(USER, MAC, 6, days, sleep(0, 60, 60, 0));
        }
        // A further oxygen row from two days back.
        stored(USER, MAC, 5, 2, oxygen(20, 0));
        // This row belongs to another user and the next to another band MAC; the expected figures
        // hold only if both are left out.
        stored("2002", MAC, 5, 0, oxygen(60));
        stored(USER, "C0:11:22:33:44:66", 3, 0, heart(60, 60, 60));

        MainActivity main = startMain(false);
        aclConnected(MAC);
        // Live readings go through the band callbacks after aclConnected(MAC), so they come from
        // the same band as the stored rows.
        band().getDetailBloodOxygenData(oxygen(96, 98, 10));
        band().getDetailHeartData(heart(60, 80, 70, 60, 80));
        band().getDetailStepData(steps(1000, 2000));
        band().getSleepData(sleep(450, 120, 300, 30));

        // Readings of 20 or less and heart averages of 50 or less are skipped; an empty step row
        // still counts; sleep is deep plus light, averaged per row.
        assertFigures(main, R.id.x_watch_table_sport, "89", "80", "3000", "3:40");
        // Each call selects a different tab, so the same four views are read again for that tab's
        // range: month first, then week, then today.
        assertFigures(main, R.id.tv_week, "93", "70", "1500", "4:30");
        assertFigures(main, R.id.tv_today, "97", "70", "3000", "7:00");
    }
}
