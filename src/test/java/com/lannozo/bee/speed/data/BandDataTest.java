/*
 * Checks that each band data message handed to the SDK listener is kept twice: as a SaveDataBean
 * JSON in preferences through StringHelper, and as a DeviceMsg row in Room whose msg equals that
 * bean's data. Each case signs in with startMain, names the band through an ACL broadcast, feeds
 * beans to band() and reads the rows back through the DAO. Rows are keyed by user, MAC, day and
 * message type, so a repeat updates in place and any other key adds a row. Startup pruning of rows
 * older than sixty days and the date and digest helpers are covered as well.
 */
package com.lannozo.bee.speed.data;

import com.google.gson.Gson;
import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.bean.SaveDataBean;
import com.lannozo.bee.speed.db.AppDatabase;
import com.lannozo.bee.speed.db.DeviceMsg;
import com.lannozo.bee.speed.db.DeviceMsgDao;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.util.DateUtils;
import com.lannozo.bee.speed.util.Md5Util;
import com.lannozo.yak.sdk.bean.DetailSleepBean;
import com.lannozo.yak.sdk.bean.TotalSportDataBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The band's data kept in preferences and in Room; the day, digest and prune rules under it. */
public class BandDataTest extends BandTestCase {

    private static DeviceMsgDao dao() {
        return AppDatabase.getInstance().msgDao();
    }

    /**
     * Indexes every row by msgType in ascending order; if two rows shared a type, the later one
     * from findAllMsg would replace the earlier, so this is only used where one row per type is
     * expected.
     */
    private static TreeMap<Integer, DeviceMsg> rowsByType() {
        TreeMap<Integer, DeviceMsg> rows = new TreeMap<>();
        for (DeviceMsg row : dao().findAllMsg()) {
            rows.put(row.msgType, row);
        }
        return rows;
    }

    @Test
    public void bandDataIsKeptAsTodaysAndUpsertedOncePerUserBandDayAndType() {
        // No saved band here; the ACL broadcast alone gives the app the MAC that rows take as
        // deviceMac.
        startMain(false);
        aclConnected(MAC);
        band().getTotalSportData(totals(5000, 3200, 180));
        band().getDetailStepData(steps(100, 900));
        band().getDetailHeartData(heart(60, 90, 72, 60, 90));
        band().getDetailBloodOxygenData(oxygen(97, 0));
        band().getSleepData(sleep(450, 120, 300, 30, 1, 1320, 450));

        Gson gson = new Gson();
        TreeMap<Integer, DeviceMsg> rows = rowsByType();
        // The five calls give types 1, 2, 3, 5 and 6: totals, steps, heart, oxygen and sleep, with
        // no type 4.
        assertEquals("[1, 2, 3, 5, 6]", rows.keySet().toString());
        // Listed in the same order as the ascending type keys, so the i-th row is matched with the
        // i-th preference.
        String[] kept = {StringHelper.getTotalSportData(), StringHelper.getDetailStep(), StringHelper.getDetailHeart(),
                StringHelper.getDetailBloodOxygen(), StringHelper.getDetailSleep()};
        int i = 0;
        for (DeviceMsg row : rows.values()) {
            assertEquals(USER, row.userId);
            assertEquals(MAC, row.deviceMac);
            assertEquals(DateUtils.getCurrentDayYMD(), row.dataDate);
            // Each preference wraps the row's exact JSON with a save time stamped today.
            SaveDataBean saved = gson.fromJson(kept[i++], SaveDataBean.class);
            assertTrue(DateUtils.isSameDay(System.currentTimeMillis(), saved.getSaveTime()));
            assertEquals(row.msg, saved.getData());
        }
        // The deep minutes passed to sleep() come back as restfulTime after the JSON round trip.
        assertEquals(120, gson.fromJson(rows.get(6).msg, DetailSleepBean.class).getRestfulTime());
        assertTrue(rows.get(5).msg.contains("97"));

        // A second totals message for the same user, band, day and type must update that row: the
        // count stays 5, the id is kept and msg holds 6000.
        long id = rows.get(1).id;
        band().getTotalSportData(totals(6000, 4000, 200));
        rows = rowsByType();
        assertEquals(5, dao().findAllMsg().size());
        assertEquals(id, rows.get(1).id);
        assertEquals(6000, gson.fromJson(rows.get(1).msg, TotalSportDataBean.class).getTotalStepCount());
    }

    @Test
    public void anotherUserBandOrDayGetsItsOwnRow() {
        startMain(false);
        aclConnected(MAC);
        // A type 1 row dated yesterday for the same user and band; today's totals must add a row
        // beside it and leave its "{}" untouched.
        DeviceMsg yesterday = new DeviceMsg();
        yesterday.userId = USER;
        yesterday.deviceMac = MAC;
        yesterday.dataDate = DateUtils.getDayYMD(System.currentTimeMillis() - DAY);
        yesterday.msgType = 1;
        yesterday.msg = "{}";
        dao().insertMsg(yesterday);

        band().getTotalSportData(totals(1, 1, 1));
        assertEquals(2, dao().findAllMsg().size());
        assertEquals("{}", dao().findMsgByDate(USER, MAC, yesterday.dataDate, 1).msg);

        // Changing only the user gives a third row.
        UserManager.userId = "2002";
        band().getTotalSportData(totals(2, 2, 2));
        assertEquals(3, dao().findAllMsg().size());

        // A new MAC for user 2002; two messages on the same key leave one more row, holding the
        // later value 4.
        aclConnected("C0:11:22:33:44:66");
        band().getTotalSportData(totals(3, 3, 3));
        band().getTotalSportData(totals(4, 4, 4));
        List<DeviceMsg> rows = dao().findAllMsg();
        assertEquals(4, rows.size());
        assertTrue(dao().findMsgByDate("2002", "C0:11:22:33:44:66", DateUtils.getCurrentDayYMD(), 1)
                .msg.contains("\"totalStepCount\":4"));
    }

    @Test
    public void startDropsBandDataOlderThanSixtyDays() {
        long now = System.currentTimeMillis();
        // Three type 2 rows aged 61, 59 and 0 days by updateTime; only the first is past the
        // sixty-day cut.
        for (int days : new int[]{61, 59, 0}) {
            DeviceMsg row = new DeviceMsg();
            row.userId = USER;
            row.msgType = 2;
            // days is an int but DAY is long, so the product is long; 61 days is 5,270,400,000 ms,
            // which would not fit in an int.
            row.updateTime = now - days * DAY;
            dao().insertMsg(row);
        }
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
        // Polled rather than checked at once, since the case does not assume pruning has finished
        // when onCreate returns.
        waitFor(() -> dao().findAllMsg().size() == 2);
        for (DeviceMsg row : dao().findAllMsg()) {
            assertTrue(row.updateTime > now - 60 * DAY);
        }
    }

    @Test
    public void dayDurationAndDigestRules() {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance keeps the current milliseconds, so the sub-second part is arbitrary
        // and is cut off before comparing below.
        c.set(2024, Calendar.JANUARY, 15, 23, 59, 30);
        long late = c.getTimeInMillis();
        assertEquals("2024-01-15", DateUtils.getDayYMD(late));
        assertTrue(DateUtils.isSameDay(DateUtils.get0Time(late), late));
        // One minute later is 00:00:30 on the next day, so the two are not the same day.
        assertFalse(DateUtils.isSameDay(late, late + 60_000));
        // (23 * 60 + 59) * 60 + 30 = 86,370 s, so 86,370,000 ms after the midnight that get0Time
        // returns.
        assertEquals(((23 * 60 + 59) * 60 + 30) * 1000L, late / 1000 * 1000 - DateUtils.get0Time(late));
        // A duration in minutes as h:mm with an unpadded hour: 450 is 7 h 30, 5 is 0 h 05.
        assertEquals("7:30", DateUtils.hourAndMinute(450));
        assertEquals("0:05", DateUtils.hourAndMinute(5));
        // A minute of the day as a clock time with a two-digit hour: 1320 is 22:00, 65 is 01:05.
        assertEquals("22:00", DateUtils.hourAndMinuteOfDay(1320));
        assertEquals("01:05", DateUtils.hourAndMinuteOfDay(65));
        // Md532 is pinned for the empty input and for a non-ASCII string, each as 32 lowercase hex
        // digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.Md532(""));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", Md5Util.Md532("密码"));
    }
}
