/*
 * Checks the four detail screens reached from the home cards. Each case either feeds today's data
 * through band() or stores yesterday's in preferences, then opens a screen by clicking its card
 * and building the Intent that click started, and reads its text views and chart data. With a
 * connected band, refresh sends a command, shows the loading dialog, and the screen rereads two
 * seconds later. Without a band, refresh only toasts and sends nothing. The worked numbers pin
 * down rounding, averaging and the switch to miles.
 */
package com.lannozo.bee.speed.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.BloodOxygenActivity;
import com.lannozo.bee.speed.activity.HeartRateDetailActivity;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.activity.SleepDetailActivity;
import com.lannozo.bee.speed.activity.StepDetailActivity;
import com.lannozo.bee.speed.manager.StringHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The step, sleep, blood-oxygen and heart-rate details, opened from their home cards. */
public class DetailScreensTest extends BandTestCase {

    /** Taps the home card and starts the screen it asks for. */
    private static Activity open(MainActivity main, int card) throws Exception {
        // The click makes MainActivity start an Intent; getNextStartedActivity takes it from the
        // queue, so each click is read once.
        main.findViewById(card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class is loaded by name from the Intent's component and built with that same Intent,
        // so its extras reach the screen.
        Activity detail = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        return detail;
    }

    /** Taps refresh with the band connected: the loading dialog shows, then the screen rereads after 2 s. */
    private void refreshWithBand(Activity detail, String command, Runnable bandAnswers) {
        // Cleared so the contains check below sees only this refresh.
        sent.clear();
        detail.findViewById(R.id.iv_refresh).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The recorded list is the failure message, showing what was sent instead.
        assertTrue(sent.toString(), sent.contains(command));
        // The band replies before the two seconds pass, so the reread finds the new data.
        bandAnswers.run();
        // Moves the main looper's clock on 2000 ms, which runs the delayed reread; only after that
        // must the dialog be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stepDetailShowsTodaysStepsAndTotals() throws Exception {
        MainActivity main = startMain(false);
        // Today's totals and readings arrive before the screen opens, so it reads them on start.
        band().getTotalSportData(totals(5000, 3456, 240));
        band().getDetailStepData(steps(100, 900, 300));
        Activity detail = open(main, R.id.rl_steps);

        assertTrue(detail instanceof StepDetailActivity);
        assertEquals("5000", text(detail, R.id.tv_total_step));
        assertEquals("You took 5000 steps today", text(detail, R.id.tv_today_step_tip));
        // 3456 m becomes 3.46 km, rounded to two places.
        assertEquals("Distance: 3.46 km", text(detail, R.id.tv_summary_tip1));
        assertEquals("Energy used: 0.2", text(detail, R.id.tv_summary_tip2));
        assertEquals("Calories: 240 kcal", text(detail, R.id.tv_summary_tip3));
        assertEquals("Calorie index: 90", text(detail, R.id.tv_summary_tip4));
        BarChart chart = detail.findViewById(R.id.step_chart);
        BarData bars = chart.getData();
        // The three readings fill two bar sets: the first has two entries and the second begins
        // with the 900.
        assertEquals(2, bars.getDataSetByIndex(0).getEntryCount());
        assertEquals(900f, bars.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);
        // The left axis tops out at 1300, which here equals 100 + 900 + 300.
        assertEquals(1300f, chart.getAxisLeft().getAxisMaximum(), 0);

        // Miles from here on; a newly opened screen shows 3456 m as 2.147 mi, rounded to 2.15.
        StringHelper.putDeviceUnit(false);
        assertEquals("Distance: 2.15 mi", text(open(main, R.id.rl_steps), R.id.tv_summary_tip1));
    }

    @Test
    public void sleepDetailMergesSegmentsAndAZeroTotalLeavesDashes() throws Exception {
        // A saved band, then a connection, so refresh below takes the band path rather than
        // toasting.
        MainActivity main = startMain(true);
        bandConnects();
        // Light from 22:00 for 60 minutes, light from 23:00 for 30, then type 0 from 01:00 for
        // 360.
        band().getSleepData(sleep(450, 120, 300, 30, 1, 1320, 60, 1, 1380, 30, 0, 60, 360));
        Activity detail = open(main, R.id.rl_sleep);

        assertTrue(detail instanceof SleepDetailActivity);
        // The shares are cut down, not rounded: 120 / 450 is 26.7 % and shows 26, 300 / 450 shows
        // 66, 30 / 450 shows 6.
        assertEquals("7:30", text(detail, R.id.tv_total_sleep));
        assertEquals("2:00", text(detail, R.id.tv_deep_sleep_sum));
        assertEquals("26%", text(detail, R.id.tv_deep_percent));
        assertEquals("66%", text(detail, R.id.tv_light_percent));
        assertEquals("6%", text(detail, R.id.tv_awake_percent));
        LineData lines = ((LineChart) detail.findViewById(R.id.sleep_detail_chart)).getData();
        assertEquals(2, lines.getDataSetCount());
        // The two light segments join into 90 minutes plotted as points 0 to 18, and the next set
        // starts at x 18.
        assertEquals(19, lines.getDataSetByIndex(0).getEntryCount());
        assertEquals(18f, lines.getDataSetByIndex(1).getEntryForIndex(0).getX(), 0);
        assertEquals(3f, lines.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);

        // All-zero totals show 0:00, and every share becomes "--%" instead of a division by zero.
        refreshWithBand(detail, "readYakSleepDetailData", () -> band().getSleepData(sleep(0, 0, 0, 0)));
        assertEquals("0:00", text(detail, R.id.tv_total_sleep));
        assertEquals("--%", text(detail, R.id.tv_deep_percent));
        assertEquals("--%", text(detail, R.id.tv_awake_percent));
    }

    @Test
    public void bloodOxygenDetailAveragesNonZeroReadings() throws Exception {
        MainActivity main = startMain(false);
        // Only non-zero readings are averaged: (97 + 98) / 2 = 97.5, shown cut down to 97, while
        // the chart still plots all three.
        band().getDetailBloodOxygenData(oxygen(97, 0, 98));
        Activity detail = open(main, R.id.rl_blood_oxygen);

        assertTrue(detail instanceof BloodOxygenActivity);
        assertEquals("97", text(detail, R.id.tv_total_blood_oxygen));
        assertEquals(3, ((BarChart) detail.findViewById(R.id.blood_oxygen_chart)).getData().getEntryCount());
    }

    @Test
    public void heartRateDetailShowsTheDayAndRereadsAfterRefresh() throws Exception {
        MainActivity main = startMain(true);
        bandConnects();
        // The shown avg, min and max are the bean's own values; the five readings, zeros included,
        // are all plotted, 90 at index 2.
        band().getDetailHeartData(heart(58, 90, 72, 0, 70, 90, 58, 0));
        Activity detail = open(main, R.id.rl_heart_rate);

        assertTrue(detail instanceof HeartRateDetailActivity);
        assertEquals("72", text(detail, R.id.tv_heart_avg));
        assertEquals("58", text(detail, R.id.tv_heart_min));
        assertEquals("90", text(detail, R.id.tv_heart_max));
        LineChart chart = detail.findViewById(R.id.heart_rate_chart);
        assertEquals(5, chart.getData().getEntryCount());
        assertEquals(90f, chart.getData().getDataSetByIndex(0).getEntryForIndex(2).getY(), 0);

        // Refresh on this screen sends syncData; one reading of 80 then replaces the day in the
        // same chart object.
        refreshWithBand(detail, "syncData", () -> band().getDetailHeartData(heart(80, 80, 80, 80)));
        assertEquals("80", text(detail, R.id.tv_heart_max));
        assertEquals(1, chart.getData().getEntryCount());
    }

    @Test
    public void detailsShowDashesForYesterdaysDataAndToastOnRefreshWithoutBand() throws Exception {
        // All five stores carry yesterday's stamp before the activity starts, and no band is
        // connected.
        StringHelper.putTotalSportData(saved(totals(5000, 3456, 240), 1));
        StringHelper.putDetailStep(saved(steps(100, 900), 1));
        StringHelper.putDetailSleep(saved(sleep(450, 120, 300, 30, 1, 1320, 450), 1));
        StringHelper.putDetailBloodOxygen(saved(oxygen(97), 1));
        StringHelper.putDetailHeart(saved(heart(60, 90, 70, 60, 90), 1));
        MainActivity main = startMain(false);
        int[][] screens = {
                {R.id.rl_steps, R.id.tv_total_step, R.id.step_chart},
                {R.id.rl_sleep, R.id.tv_total_sleep, R.id.sleep_detail_chart},
                {R.id.rl_blood_oxygen, R.id.tv_total_blood_oxygen, R.id.blood_oxygen_chart},
                {R.id.rl_heart_rate, R.id.tv_heart_avg, R.id.heart_rate_chart}};
        for (int[] screen : screens) {
            Activity detail = open(main, screen[0]);
            assertEquals("--", text(detail, screen[1]));
            assertNoData(detail.findViewById(screen[2]));
            // Reset so the toast checked below comes from this click alone.
            ShadowToast.reset();
            detail.findViewById(R.id.iv_refresh).performClick();
            idle();
            assertEquals("No band connected", ShadowToast.getTextOfLatestToast());
        }
        // The sleep screen's remaining shares show dashes too.
        assertEquals("--%", text(open(main, R.id.rl_sleep), R.id.tv_light_percent));
        // None of the refreshes sent a command.
        assertTrue(sent.isEmpty());
    }
}
