/*
 * Sets up process-wide state when the application starts. onCreate stores the instance and context
 * in static fields and registers activity lifecycle tracking. It then initializes the Bluetooth
 * SDK, networking, logging and crash reporting, starts a background purge of old message rows, and
 * registers a receiver for Bluetooth ACL connect and disconnect broadcasts. The receiver records
 * the last broadcast device and a connected flag, which getConnectedDeviceName and
 * getConnectedDeviceMac read. getInstance and getContext return null until onCreate has run.
 */
package com.lannozo.bee.speed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.lannozo.bee.speed.db.AppDatabase;
import com.lannozo.bee.speed.manager.LocalActivityManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.yak.sdk.BzlManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.List;

import org.hl.hllog.HlLogConfig;
import org.hl.hllog.HlLogManager;
import org.hl.hllog.printer.HlLogFilePrinter;
import org.hl.hllog.printer.HlconSolePrinter;
import org.hl.hllog.printer.IHlLogPrinter;

public class MyApp extends Application {
    /**
     * Both statics are set in initApp, so anything reading them before Application.onCreate gets
     * null.
     */
    private static MyApp instance;
    private static Context mContext;

    /**
     * NoHttp唯一请求序列
     */
    private RequestQueue noRequestQueue = null;

    /**
     * Set true on ACL_CONNECTED and false on ACL_DISCONNECTED by blueConnReceiver.
     */
    private boolean hasConnected = false;
    /**
     * Read by BaseActivity.onResume to decide whether each screen attaches an on-screen log
     * printer; it starts false.
     */
    public boolean isEnableShowLog = false;

    /**
     * Holds the device from the latest ACL broadcast of either kind, so it still points at a
     * device after a disconnect.
     */
    private BluetoothDevice bluetoothDevice;

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    private void initApp() {
        // instance must be assigned first, because registerActivity calls
        // registerActivityLifecycleCallbacks through the static instance and initSDK passes
        // getInstance() to BzlManager.
        instance = this;
        mContext = this;
        registerActivity();

        initSDK();

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the Application rather than an activity, so it receives broadcasts
        // regardless of which screen is open.
        registerReceiver(blueConnReceiver, filter);
    }


    private void initSDK() {
        //初始化蓝牙请求
        BzlManager.getInstance().init(getInstance());
        //初始化网络请求库
        NoHttp.initialize(this);
        Logger.setDebug(true);
        Logger.setTag("zdw-api");
        //初始化日志库
        HlLogManager.getInstance().init(new HlLogConfig()
                        .setOpen(true)
                        .setTag("zdw")
                        .setTraceDeep(0),
                new IHlLogPrinter[]{
                        new HlconSolePrinter(),
                        new HlLogFilePrinter(),//存入文件
                });
        //初始化BUG跟踪
        initHasGranted();

        // The delete cutoff is now minus 60 days: 60*24*60*60*1000L = 5,184,000,000 ms. The L
        // suffix makes the product a long, since the int result would pass 2,147,483,647. The
        // delete runs on its own thread, off the main thread.
        AppDatabase.getInstance().msgDao();
        //删除2个月以上的提醒数据
        new Thread(() ->
                AppDatabase.getInstance().msgDao().deleteByUpdateTime(System.currentTimeMillis()
                        - 60 * 24 * 60 * 60 * 1000L)).start();
    }

    public void initHasGranted() {
        // Crash reporting is started only when getFirstUseApp returns false; the method is public,
        // so it can also be called outside onCreate.
        if (!StringHelper.getFirstUseApp()) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }

    public String getConnectedDeviceName() {
        // Returns null until some ACL broadcast has carried a device.
        if (bluetoothDevice == null) {
            return null;
        }
        return bluetoothDevice.getName();
    }

    public String getConnectedDeviceMac() {
        if (bluetoothDevice == null) {
            return null;
        }
        return bluetoothDevice.getAddress();
    }

    /**
     * 获取NoHttp请求队列
     *
     * @return 返回请求对列
     */
    public RequestQueue getNoRequestQueue() {
        // Created lazily on first call with a pool of 10 request threads and reused afterwards;
        // the check is not synchronized.
        if (noRequestQueue == null) {
            noRequestQueue = NoHttp.newRequestQueue(10);
        }
        return noRequestQueue;
    }

    public void removeALLActivity() {
        LocalActivityManager.getInstance().finishAllActivity();
    }

    private static void registerActivity() {

        // Created activities are added to LocalActivityManager and destroyed ones removed, which
        // is what lets removeALLActivity finish every open screen.
        instance.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LocalActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LocalActivityManager.getInstance().removeActivity(activity);
            }
        });
    }


    /**
     * 蓝牙连接监听广播
     */
    private final BroadcastReceiver blueConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("zdw-myApp", "blueConnReceiver-----action===" + action);
            // A broadcast without EXTRA_DEVICE is ignored and leaves both fields unchanged.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) return;
            bluetoothDevice = device;
            // The filter admits only these two actions, so hasConnected changes only on them.
            if (null != action) {
                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {//蓝牙连接
                    hasConnected = true;
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {//蓝牙断开
                    hasConnected = false;
                }
            }
            Log.e("zdw-myApp", "-----连接状态----hasConnected==" + hasConnected
                    + "----conBleName==" + bluetoothDevice.getName()
                    + "----conBleMac==" + bluetoothDevice.getAddress());
        }
    };


    /**
     * Scans the running app processes for the given pid and returns its name. It returns null when
     * the system gives no list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
