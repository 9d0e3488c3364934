/*
 * Drives the home tab of MainActivity. Figures, progress rings and charts are filled from a band
 * sync, and a manual refresh shows the loading dialog and sends syncData. Stale stored data shows
 * dashes and empty charts. Showing the home tab again syncs only once 30 minutes have passed since
 * the last sync, and the distance follows both the unit and the locale's decimal comma. Band cases
 * start with startMain(true) and bandConnects; cases without a band seed the preferences with
 * saved.
 */
package com.lannozo.bee.speed.data;

import android.app.Dialog;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.view.CircleProgress;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.BaseCommandBean;
import com.lannozo.yak.sdk.bean.DeviceBatteryBean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab's figures and charts, its refresh and its 30-minute automatic sync. */
public class HomeTest extends BandTestCase {

    /**
     * CircleProgress keeps its progress in a private field read here by reflection; if the field
     * is renamed, getDeclaredField throws NoSuchFieldException.
     */
    private static float ring(MainActivity main, int id) throws Exception {
        Field value = CircleProgress.class.getDeclaredField("value");
        value.setAccessible(true);
        return value.getFloat(main.findViewById(id));
    }

    /**
     * Clicks a bottom tab and runs the work it posted, so the tab's screen is current.
     */
    private static void showTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        idle();
    }

    @Test
    public void refreshSyncsWithTheBandAndShowsTodaysData() throws Exception {
        long before = System.currentTimeMillis();
        // Ten minutes ago is inside the 30-minute window, so connecting must not sync by itself,
        // as checked below.
        StringHelper.putLastSyncTime(before - 10 * 60_000);
        MainActivity main = startMain(true);
        bandConnects();
        assertEquals("Connected", text(main, R.id.tv_conn_status));
        DeviceBatteryBean battery = new DeviceBatteryBean();
        battery.setBattery(80);
        BaseCommandBean reply = new BaseCommandBean();
        reply.setContentData(battery);
        // The battery reply goes through the SDK's query listener, as if the band had answered.
        BzlManager.getInstance().getYakService().getQueryListener().onResult(reply);
        assertEquals("80%", text(main, R.id.tv_electricity));
        assertFalse(sent.contains("syncData"));

        // A manual refresh ignores the window: it shows the dialog and sends syncData.
        main.findViewById(R.id.iv_refresh).performClick();
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(sent.contains("syncData"));

        // Twenty-four hourly readings, 60 to 83, so the reading at hour h is 60 + h.
        int[] hearts = new int[24];
        for (int i = 0; i < 24; i++) {
            hearts[i] = 60 + i;
        }
        band().getTotalSportData(totals(5000, 3456, 240));
        band().getDetailBloodOxygenData(oxygen(97, 0, 98));
        band().getDetailHeartData(heart(60, 83, 71, hearts));
        band().getDetailStepData(steps(100, 900, 300));
        // Light from 22:00 for 60 minutes, light from 23:00 for 30, type 0 from 23:30 for 90, then
        // type 2 from 00:00 for 270.
        band().getSleepData(sleep(450, 120, 300, 30, 1, 1320, 60, 1, 1380, 30, 0, 1410, 90, 2, 0, 270));
        // Ends the sync: the dialog closes and the last sync time moves to now.
        band().syncComplete();
        idle();

        assertFalse(loading.isShowing());
        assertTrue(StringHelper.getLastSyncTime() >= before);
        assertEquals("3.46", text(main, R.id.tv_distance));
        assertEquals("240", text(main, R.id.tv_calories));
        assertEquals("5000 steps", text(main, R.id.tv_steps_sum));
        assertEquals("and burned 240 kcal", text(main, R.id.tv_steps_tip2));
        assertEquals(5000f, ring(main, R.id.cp_step), 0);
        // The step ring holds the raw 5000 steps and the sleep ring holds hours: 450 minutes is
        // 7.5.
        assertEquals(7.5f, ring(main, R.id.cp_sleep), 0);
        assertEquals(1f, ring(main, R.id.cp_active), 0);

        assertEquals("97% average", text(main, R.id.tv_blood_oxygen_sum));
        assertEquals(3, ((BarChart) main.findViewById(R.id.chart_blood_oxygen)).getData().getEntryCount());

        // Read after the sync; the latest reading is the one at this hour, and the chart plots
        // hours 0 to hour, so hour + 1 points.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals("60-83 bpm", text(main, R.id.tv_heart_rate_sum));
        assertEquals("71", text(main, R.id.tv_heart_rate));
        assertEquals("Latest: " + (60 + hour) + " bpm ", text(main, R.id.tv_heart_rate_tip1));
        assertEquals(hour + 1, ((LineChart) main.findViewById(R.id.chart_heart_rate)).getData().getEntryCount());

        BarData stepBars = ((BarChart) main.findViewById(R.id.chart_steps)).getData();
        // Readings 100, 900 and 300: the 900 at index 1 is alone in the second set and the other
        // two are in the first.
        assertEquals(2, stepBars.getDataSetByIndex(0).getEntryCount());
        assertEquals(1, stepBars.getDataSetByIndex(1).getEntryCount());
        assertEquals(900f, stepBars.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);
        assertEquals(1f, stepBars.getDataSetByIndex(1).getEntryForIndex(0).getX(), 0);

        assertEquals("7:30", text(main, R.id.tv_sleep_sum));
        assertEquals("0:30", text(main, R.id.tv_awake_sum));
        // Two light segments merge: 90 minutes from 22:00 (points 0..18), then deep and awake follow on.
        LineChart sleepChart = main.findViewById(R.id.chart_sleep);
        assertEquals(3, sleepChart.getData().getDataSetCount());
        assertEquals(19, sleepChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(18f, sleepChart.getData().getDataSetByIndex(1).getEntryForIndex(0).getX(), 0);
        assertEquals(10f, sleepChart.getData().getDataSetByIndex(2).getEntryForIndex(0).getY(), 0);
    }

    @Test
    public void yesterdaysDataShowsDashesAndNoChartsAndRefreshWithoutBandToasts() {
        // Everything carries yesterday's stamp and no band is connected, so every figure on the
        // home tab must show dashes.
        StringHelper.putTotalSportData(saved(totals(5000, 3456, 240), 1));
        StringHelper.putDetailBloodOxygen(saved(oxygen(97), 1));
        StringHelper.putDetailHeart(saved(heart(60, 90, 70, 60, 90), 1));
        StringHelper.putDetailStep(saved(steps(100, 900), 1));
        StringHelper.putDetailSleep(saved(sleep(450, 120, 300, 30, 1, 1320, 450), 1));
        MainActivity main = startMain(false);

        assertEquals("-- steps", text(main, R.id.tv_steps_sum));
        assertEquals("and burned -- kcal", text(main, R.id.tv_steps_tip2));
        assertEquals("--% average", text(main, R.id.tv_blood_oxygen_sum));
        assertEquals("-- bpm", text(main, R.id.tv_heart_rate_sum));
        assertEquals("--", text(main, R.id.tv_heart_rate));
        assertEquals("--", text(main, R.id.tv_sleep_sum));
        for (int chart : new int[]{R.id.chart_blood_oxygen, R.id.chart_heart_rate, R.id.chart_steps, R.id.chart_sleep}) {
            assertNoData(main.findViewById(chart));
        }

        // Without a band, refresh toasts and sends no syncData.
        main.findViewById(R.id.iv_refresh).performClick();
        idle();
        assertEquals("No band connected", ShadowToast.getTextOfLatestToast());
        assertFalse(sent.contains("syncData"));
    }

    @Test
    public void homeShownAgainSyncsOnlyThirtyMinutesAfterTheLastSync() {
        // Twenty-nine minutes is inside the window, so neither connecting nor showing home again
        // sends syncData.
        StringHelper.putLastSyncTime(System.currentTimeMillis() - 29 * 60_000);
        MainActivity main = startMain(true);
        bandConnects();
        showTab(main, R.id.x_watch_table_sport);
        showTab(main, R.id.x_watch_tab_home);
        assertFalse(sent.contains("syncData"));

        // Thirty-one minutes is past the window, so showing home again syncs and shows the dialog.
        StringHelper.putLastSyncTime(System.currentTimeMillis() - 31 * 60_000);
        showTab(main, R.id.x_watch_table_sport);
        showTab(main, R.id.x_watch_tab_home);
        assertTrue(sent.contains("syncData"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "de")
    public void distanceFollowsTheUnitAndACommaLocaleKeepsTheSleepRing() throws Exception {
        // Stamped today with no band, so the home tab shows them on start.
        StringHelper.putTotalSportData(saved(totals(5000, 3456, 240), 0));
        StringHelper.putDetailSleep(saved(sleep(450, 120, 300, 30, 1, 1320, 450), 0));
        MainActivity main = startMain(false);
        // The German locale writes 3.46 km with a decimal comma, while the sleep ring still gets
        // 7.5.
        assertEquals("3,46", text(main, R.id.tv_distance));
        assertEquals(7.5f, ring(main, R.id.cp_sleep), 0);

        // Miles are read again when home is shown anew: 3456 m is 2.15 mi, written with a comma.
        StringHelper.putDeviceUnit(false);
        showTab(main, R.id.x_watch_table_sport);
        showTab(main, R.id.x_watch_tab_home);
        assertEquals("Distance (mi)", text(main, R.id.tv_distance_tip));
        assertEquals("2,15", text(main, R.id.tv_distance));
    }
}
