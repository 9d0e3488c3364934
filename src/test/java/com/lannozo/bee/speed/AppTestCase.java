package com.lannozo.bee.speed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lannozo.bee.speed.db.AppDatabase;
import com.lannozo.bee.speed.manager.BeeManager;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.UserManager;

import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.YakService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: MyApp starts from the manifest for each test; the account server
 * stand-in runs on this machine once per JVM and ApiHelper is pointed at it before it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        if (System.getProperty("bee.api.base") == null) {
            System.setProperty("bee.api.base", AccountServer.start(0).baseUrl());
        }
    }

    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void saveCrashHandler() {
        // Bugly, once started by the consent, replaces this handler with one that exits the JVM.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void resetProcessState() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        // The band SDK keeps one service for the process: each test starts with no band.
        YakService band = BzlManager.getInstance().getYakService();
        band.disConnectDevice();
        shadowOf(Looper.getMainLooper()).idle();
        band.getConnectListeners().clear();
        // Threads the app started (MyApp's pruning of old rows, say) end before the database is reset,
        // so that none builds a new AppDatabase on this finished test's context.
        for (Map.Entry<Thread, StackTraceElement[]> running : Thread.getAllStackTraces().entrySet()) {
            if (running.getKey() != Thread.currentThread() && Arrays.stream(running.getValue())
                    .anyMatch(frame -> frame.getClassName().startsWith("com.lannozo.bee.speed."))) {
                running.getKey().join(10000);
            }
        }
        AppDatabase database = (AppDatabase) staticField(AppDatabase.class, "database").get(null);
        if (database != null) {
            database.close();
        }
        staticField(AppDatabase.class, "database").set(null, null);
        staticField(BeeManager.class, "instance").set(null, null);
        UserManager.userId = null;
        DeviceManager.deviceConnStatus = false;
        DeviceManager.deviceName = null;
        DeviceManager.deviceMac = null;
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    protected static Activity launchFromManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, as answers from worker threads arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
