/*
 * Robolectric tests of the main activity: the bottom tabs move the pager but a swipe does not, a
 * first back press only warns while a second one finishes, a saved band is reconnected only after
 * location permission is granted, and each entry on the mine tab starts its screen. The helpers
 * tap and swipeLeft drive the views and then idle the main looper, so posted work has run before
 * each assertion.
 */
package com.lannozo.bee.speed.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lannozo.bee.speed.AppTestCase;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.DeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its mine tab. */
public class MainScreenTest extends AppTestCase {

    /**
     * A Bluetooth address in the colon-separated hex form that getRemoteDevice accepts; saving it
     * gives the main screen a band to reconnect.
     */
    private static final String MAC = "C0:11:22:33:44:55";

    /**
     * Clicks the tab and drains the main looper so the page change has run, then returns the pager
     * so the caller can read its current item.
     */
    private static ViewPager tap(Activity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.no_scroll_viewPager);
    }

    /**
     * Builds a leftward drag at y=100: a down at width-10, ten moves each a twelfth of the width
     * further left, and an up at x=10. With a width of 1200 the moves land at 1090, 990 and so on
     * down to 190.
     */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12f, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarSwitchesPagesAndBackTwiceExits() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.no_scroll_viewPager);
        assertEquals(0, pager.getCurrentItem());
        // A drag across nearly the whole width leaves the page at 0, so only the tabs change
        // pages.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        // The tabs map to pages 1, 2 and 0 in turn, and each tap is checked against the page it
        // should select.
        assertEquals(1, tap(main, R.id.x_watch_table_sport).getCurrentItem());
        assertEquals(2, tap(main, R.id.x_watch_tab_my).getCurrentItem());
        assertEquals(0, tap(main, R.id.x_watch_tab_home).getCurrentItem());

        // The first back press only shows the toast and keeps the activity open; the immediate
        // second press finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startReconnectsSavedBandOnlyWithLocationPermission() {
        DeviceManager.saveDeviceMac(MAC);
        Context app = RuntimeEnvironment.getApplication();
        // The shadow device lists the GATT connections opened to this address; the test reads the
        // list again after the restart to count them.
        List<?> gatts = shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Without location permission, the first start opens no connection.
        assertTrue(gatts.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Running pause, stop, restart and resume sends the activity through its start path again;
        // with the permission granted, this opens exactly one connection.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gatts.size());
    }

    @Test
    public void mineTabEntriesOpenTheirScreens() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.x_watch_tab_my);
        // This array and screens are parallel: entry i must start screens[i], so a new entry needs
        // its class at the same index.
        int[] entries = {R.id.tv_mine_info, R.id.tv_mine_account, R.id.tv_mine_device,
                R.id.tv_mine_device_setting, R.id.tv_mine_setting};
        Class<?>[] screens = {MyInfoActivity.class, AccountInfoActivity.class, DeviceActivity.class,
                DeviceSettingActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // launch caused by its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
