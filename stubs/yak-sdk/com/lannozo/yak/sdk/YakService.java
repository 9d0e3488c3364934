// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lannozo.yak.sdk.bean.SearchResultBean;
import com.lannozo.yak.sdk.bean.SendMsgBean;
import com.lannozo.yak.sdk.listener.AllMsgListener;
import com.lannozo.yak.sdk.listener.BasicListener;
import com.lannozo.yak.sdk.listener.ConnectorListener;
import com.lannozo.yak.sdk.listener.DeviceQueryListener;
import com.lannozo.yak.sdk.listener.DfuProgressListener;
import com.lannozo.yak.sdk.listener.SearchListener;
import com.lannozo.yak.sdk.listener.SingleMeasureBloodOxygenListener;
import com.lannozo.yak.sdk.listener.SingleMeasureHeartListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to the band. Scanning and connecting go through Android's Bluetooth API; every command is
 * reported to the AllMsgListener's sendMsg. What the band answers (data, battery, version,
 * measurements, sync complete) arrives through the kept listeners, reachable by their getters.
 */
public class YakService {

    /** Bytes per packet of a firmware update. */
    private static final int PACKET = 20;

    Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectorListener> connectListeners = new CopyOnWriteArrayList<>();
    private BasicListener basicListener;
    private AllMsgListener allMsgListener;
    private DeviceQueryListener queryListener;
    private SingleMeasureHeartListener heartListener;
    private SingleMeasureBloodOxygenListener oxygenListener;
    private DfuProgressListener dfuListener;

    private BluetoothGatt gatt;
    private boolean connected;
    private String connectedName, connectedMac;

    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private Runnable scanEnd;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> {
                if (g != gatt) { // a closed attempt
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS && !connected) {
                    close();
                    for (ConnectorListener l : connectListeners) l.onConnectFailed(status);
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    connectedName = g.getDevice().getName();
                    connectedMac = g.getDevice().getAddress();
                    for (ConnectorListener l : connectListeners) l.onConnect();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    close();
                    for (ConnectorListener l : connectListeners) l.onDisconnect();
                }
            });
        }
    };

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private void send(String command, String value) {
        if (allMsgListener != null) {
            allMsgListener.sendMsg(new SendMsgBean(command, value));
        }
    }

    private void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        connectedName = null;
        connectedMac = null;
    }

    // ---- connection ----

    public boolean getBleConnectState() { return connected; }
    public String getConnectedBleName() { return connectedName; }
    public String getConnectedBleMac() { return connectedMac; }

    public void addConnectListener(ConnectorListener listener) {
        if (!connectListeners.contains(listener)) connectListeners.add(listener);
    }

    public void removeConnectListener(ConnectorListener listener) { connectListeners.remove(listener); }
    public List<ConnectorListener> getConnectListeners() { return connectListeners; }

    /** Scans for time ms, then tells onSearchStopped; times is the number of rounds, the app asks for 1. */
    public void startScanBleDevice(final SearchListener listener, long time, int times) {
        stopScan();
        scanner = adapter().getBluetoothLeScanner();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                final SearchResultBean bean = new SearchResultBean(result.getDevice().getName(),
                        result.getDevice().getAddress(), result.getRssi(), record == null ? null : record.getBytes());
                handler.post(() -> listener.onDeviceFounded(bean));
            }
        };
        scanEnd = () -> {
            stopScan();
            listener.onSearchStopped();
        };
        scanner.startScan(scanCallback);
        handler.postDelayed(scanEnd, time);
    }

    /** Stops a running scan without telling its listener. */
    public void stopScan() {
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
            handler.removeCallbacks(scanEnd);
            scanCallback = null;
        }
    }

    public void connectDevice(String mac) {
        close();
        gatt = adapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
    }

    public void startAutoReconnect(String mac) { connectDevice(mac); }

    /** Closes the link and tells onDisconnect. */
    public void disConnectDevice() {
        close();
        handler.post(() -> {
            for (ConnectorListener l : connectListeners) l.onDisconnect();
        });
    }

    // ---- listeners the band answers through ----

    public void setBasicListener(BasicListener listener) { basicListener = listener; }
    public BasicListener getBasicListener() { return basicListener; }
    public void setAllMsgListener(AllMsgListener listener) { allMsgListener = listener; }
    public AllMsgListener getAllMsgListener() { return allMsgListener; }
    public DeviceQueryListener getQueryListener() { return queryListener; }
    public SingleMeasureHeartListener getHeartListener() { return heartListener; }
    public SingleMeasureBloodOxygenListener getOxygenListener() { return oxygenListener; }
    public DfuProgressListener getDfuListener() { return dfuListener; }

    // ---- commands ----

    public void syncData() { send("syncData", null); }
    public void readYakDeviceBattery() { send("readYakDeviceBattery", null); }

    public void readYakDeviceBattery(DeviceQueryListener listener) {
        queryListener = listener;
        send("readYakDeviceBattery", null);
    }

    public void readYakDeviceVersionData() { send("readYakDeviceVersionData", null); }
    public void readTotalSportData() { send("readTotalSportData", null); }
    public void readDetailStep() { send("readDetailStep", null); }
    public void readDetailBloodOxygen() { send("readDetailBloodOxygen", null); }
    public void readYakSleepDetailData() { send("readYakSleepDetailData", null); }
    public void recyclerYakDevice() { send("recyclerYakDevice", null); }

    public void singleMeasureHeart(boolean start, SingleMeasureHeartListener listener) {
        heartListener = listener;
        send("singleMeasureHeart", start ? "start" : "stop");
    }

    public void singleMeasureBloodOxygen(boolean start, SingleMeasureBloodOxygenListener listener) {
        oxygenListener = listener;
        send("singleMeasureBloodOxygen", start ? "start" : "stop");
    }

    /** Reads the firmware from uri and sends it in packets, telling start, each packet's percent, and completion. */
    public void updateYxDeviceSystem(Uri uri, final DfuProgressListener listener) {
        dfuListener = listener;
        send("updateYxDeviceSystem", String.valueOf(uri));
        final byte[] firmware;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            firmware = out.toByteArray();
        } catch (final Exception e) {
            handler.post(() -> listener.onDfuError(e.toString(), new Error(e)));
            return;
        }
        handler.post(listener::onDfuStart);
        for (int sent = 0; sent < firmware.length; ) {
            sent = Math.min(sent + PACKET, firmware.length);
            final int percent = (int) (sent * 100L / firmware.length);
            handler.post(() -> listener.onDfuProgress(percent));
        }
        handler.post(listener::onDfuComplete);
    }
}
