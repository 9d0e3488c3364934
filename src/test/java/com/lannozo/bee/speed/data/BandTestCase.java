/*
 * Base for the data cases that plays the band: it fixes one user, MAC and day length, starts
 * MainActivity signed in, and wraps the SDK's AllMsgListener in a proxy that records every command
 * sent. It sends the ACL broadcast and GATT state change that make the app see a connected band.
 * Builders turn plain ints into SDK beans that cases hand to band() as if the band had replied,
 * and saved() writes the preference form for a chosen day. startMain must come first, because
 * recording into sent only begins once the proxy is installed.
 */
package com.lannozo.bee.speed.data;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.google.gson.Gson;
import com.lannozo.bee.speed.AppTestCase;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.bean.SaveDataBean;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.BloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailBloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailHeartBean;
import com.lannozo.yak.sdk.bean.DetailSleepBean;
import com.lannozo.yak.sdk.bean.DetailStepBean;
import com.lannozo.yak.sdk.bean.HeartBean;
import com.lannozo.yak.sdk.bean.SendMsgBean;
import com.lannozo.yak.sdk.bean.SleepBean;
import com.lannozo.yak.sdk.bean.StepBean;
import com.lannozo.yak.sdk.bean.TotalSportDataBean;
import com.lannozo.yak.sdk.listener.AllMsgListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Plays the band for the data tests: its ACL link, its GATT connection and its data messages. */
public abstract class BandTestCase extends AppTestCase {

    static final String MAC = "C0:11:22:33:44:55";
    static final String USER = "1001";
    /**
     * 86,400,000 ms; the long factor makes products such as days * DAY long arithmetic.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** Commands the app sent to the band, seen through the SDK's AllMsgListener.sendMsg. */
    final List<String> sent = new ArrayList<>();

    /**
     * Runs the main looper's pending tasks, so broadcasts and posted UI work are handled before
     * anything is asserted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whatever listener the SDK service holds now; after startMain that is the recording proxy,
     * which passes each data call on to the app's own handler.
     */
    static AllMsgListener band() {
        return BzlManager.getInstance().getYakService().getAllMsgListener();
    }

    /** The signed-in user on the main screen; with a saved band and location granted, MainActivity reconnects it. */
    MainActivity startMain(boolean savedBand) {
        // Set before the activity is built, so MainActivity starts signed in.
        UserManager.userId = USER;
        if (savedBand) {
            DeviceManager.saveDeviceMac(MAC);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // setup takes the activity to resumed; idle then runs the startup work it posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Captured before the swap so the proxy forwards to the app's listener; captured after,
        // band() would return the proxy and every call would reach itself.
        AllMsgListener real = band();
        BzlManager.getInstance().getYakService().setAllMsgListener((AllMsgListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AllMsgListener.class}, (proxy, method, args) -> {
                    // Only sendMsg is recorded, by its command string; every call, sendMsg
                    // included, is then passed on to the real listener with the same arguments.
                    if (method.getName().equals("sendMsg")) {
                        sent.add(((SendMsgBean) args[0]).getCommand());
                    }
                    return method.invoke(real, args);
                }));
        return main;
    }

    /** The system's ACL broadcast for the band, which MyApp takes the band MAC from. */
    static void aclConnected(String mac) {
        // Builds a device object for the MAC string, which the broadcast carries as its extra.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    /** The band answers the connection the app opened to it. */
    static void bandConnects() {
        // The ACL broadcast comes first so the app knows the MAC; the GATT change then reports
        // success and a connected state to the connection the app opened, so a case must have
        // started with a saved band.
        aclConnected(MAC);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    /** Keeps data as BeeManager does, saved the given number of days ago. */
    static String saved(Object bean, int daysAgo) {
        // The bean's JSON sits as a string inside a SaveDataBean stamped daysAgo days before now;
        // with 1, every screen in these cases shows dashes, and with 0 the data counts as today's.
        Gson gson = new Gson();
        return gson.toJson(new SaveDataBean(System.currentTimeMillis() - daysAgo * DAY, gson.toJson(bean)));
    }

    /**
     * metres become the distance: 3456 is shown as 3.46 km.
     */
    static TotalSportDataBean totals(int steps, int metres, int calories) {
        TotalSportDataBean bean = new TotalSportDataBean();
        bean.setTotalStepCount(steps);
        bean.setDistance(metres);
        bean.setCalories(calories);
        return bean;
    }

    /**
     * Maps each int to one bean in order; an empty array gives an empty list.
     */
    private static <T> List<T> list(int[] values, IntFunction<T> item) {
        List<T> list = new ArrayList<>();
        for (int v : values) {
            list.add(item.apply(v));
        }
        return list;
    }

    static DetailStepBean steps(int... values) {
        DetailStepBean bean = new DetailStepBean();
        bean.setStepList(list(values, v -> {
            StepBean b = new StepBean();
            b.setSteps(v);
            return b;
        }));
        return bean;
    }

    /**
     * min, max and avg are set as given and are not worked out from the readings.
     */
    static DetailHeartBean heart(int min, int max, int avg, int... values) {
        DetailHeartBean bean = new DetailHeartBean();
        bean.setHeartList(list(values, v -> {
            HeartBean b = new HeartBean();
            b.setHeartValue(v);
            return b;
        }));
        bean.setMinHeartValue(min);
        bean.setMaxHeartValue(max);
        bean.setAvgHeartValue(avg);
        return bean;
    }

    /**
     * One reading per value, zeros included.
     */
    static DetailBloodOxygenBean oxygen(int... values) {
        DetailBloodOxygenBean bean = new DetailBloodOxygenBean();
        bean.setBloodOxygenList(list(values, v -> {
            BloodOxygenBean b = new BloodOxygenBean();
            b.setValue(v);
            return b;
        }));
        return bean;
    }

    /** Totals in minutes; segments as type, start minute of the day, length in minutes. */
    static DetailSleepBean sleep(int total, int deep, int light, int awake, int... segments) {
        // Segments are read three at a time, so their count must be a multiple of three or
        // indexing runs past the end; for example 1, 1320, 60 gives type 1 from 1320 to 1380, 60
        // minutes.
        List<SleepBean> list = new ArrayList<>();
        for (int i = 0; i < segments.length; i += 3) {
            SleepBean b = new SleepBean();
            b.setType(segments[i]);
            b.setStartTime(segments[i + 1]);
            // The end is the start plus the length with no wrap at 1440: 1320 with 450 gives 1770.
            b.setEndTime(segments[i + 1] + segments[i + 2]);
            b.setTotalTime(segments[i + 2]);
            list.add(b);
        }
        DetailSleepBean bean = new DetailSleepBean();
        bean.setSleepBeanList(list);
        // The totals are set apart from the segments: deep becomes restfulTime and awake becomes
        // soberTime.
        bean.setTotalTime(total);
        bean.setRestfulTime(deep);
        bean.setLightTime(light);
        bean.setSoberTime(awake);
        return bean;
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An empty chart has no data set and shows the app's empty-chart text.
     */
    static void assertNoData(Chart<?> chart) {
        assertNull(chart.getData());
        assertEquals("No data yet", chart.getNoDataText());
    }
}
