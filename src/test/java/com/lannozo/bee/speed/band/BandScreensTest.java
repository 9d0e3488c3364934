/*
 * Robolectric tests of finding, binding and unbinding the band, and of the screens that send it
 * commands: device info and battery, device settings, version, firmware update, and single
 * heart-rate and blood-oxygen measurements. Before each test, the service's message listener is
 * replaced by a dynamic proxy that records each sendMsg command in sent and then forwards every
 * call to the BeeManager instance; after each test the manager is set back directly. connect
 * simulates a successful GATT connection on the shadow device. Tests play the band's replies by
 * calling the SDK listener methods themselves, then run the main looper, sometimes for a set span
 * of virtual time, so that timers fire.
 */
package com.lannozo.bee.speed.band;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannozo.bee.speed.AppTestCase;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.ConnSuccessActivity;
import com.lannozo.bee.speed.activity.DeviceActivity;
import com.lannozo.bee.speed.activity.DeviceSettingActivity;
import com.lannozo.bee.speed.activity.DeviceVersionActivity;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.activity.MyDeviceActivity;
import com.lannozo.bee.speed.activity.OtaActivity;
import com.lannozo.bee.speed.activity.SearchDeviceActivity;
import com.lannozo.bee.speed.activity.SingleMeasureHeartActivity;
import com.lannozo.bee.speed.activity.SingleMeasureOxygenActivity;
import com.lannozo.bee.speed.manager.BeeManager;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.YakService;
import com.lannozo.yak.sdk.bean.DeviceBatteryBean;
import com.lannozo.yak.sdk.bean.DeviceVersionBean;
import com.lannozo.yak.sdk.bean.SendMsgBean;
import com.lannozo.yak.sdk.listener.AllMsgListener;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding the band and the screens that talk to it. */
public class BandScreensTest extends AppTestCase {

    private static final String MAC = "C0:11:22:33:44:01";
    /**
     * Commands in the order they were sent, each as the command name, optionally followed by a
     * space and its value, e.g. "singleMeasureHeart start"; tests clear the list to compare only
     * what one step sends.
     */
    private final List<String> sent = new ArrayList<>();
    private YakService band;
    /**
     * The manager that receives every listener call forwarded by the proxy.
     */
    private BeeManager app;

    @Before
    public void recordCommands() {
        band = BzlManager.getInstance().getYakService();
        // The main screen's listener, wrapped to note each command the app sends the band.
        app = BeeManager.getInstance();
        // The proxy forwards every method, not only sendMsg, so the app behaves as it would
        // without the proxy while its sends are recorded.
        band.setAllMsgListener((AllMsgListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AllMsgListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMsg")) {
                        SendMsgBean msg = (SendMsgBean) args[0];
                        // A null value adds nothing, so a command without a value is recorded as
                        // its bare name.
                        sent.add(msg.getCommand() + (msg.getValue() == null ? "" : " " + msg.getValue()));
                    }
                    return method.invoke(app, args);
                }));
    }

    @After
    public void unwrap() {
        // Restoring the manager stops the proxy, which holds this test's list, from recording into
        // later tests.
        band.setAllMsgListener(app);
    }

    private static void idle() {
        // Runs only the tasks that are due now; idleFor below also moves the virtual clock, so
        // delayed timers fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Looks up the shadow device for the address and names it, because the search list and device
     * screens show that name.
     */
    private static BluetoothDevice device(String name, String mac) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** The band as linked earlier (the main screen reconnects the saved band). */
    private void connect() {
        BluetoothDevice device = device("Band A4", MAC);
        band.connectDevice(MAC);
        // connectDevice opens the GATT; the simulated change to connected drives its callback, and
        // idling delivers the posted work so that getBleConnectState reports true.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertTrue(band.getBleConnectState());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Finds a TextView by id under any view, so the same helper reads list rows and activity
     * windows.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Checks the dialog on top asks the question, then confirms it. */
    private static void confirm(int question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(question),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Handles both the framework and the AndroidX AlertDialog; any other dialog class fails
        // with ClassCastException at the cast.
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
        ok.performClick();
        idle();
    }

    /**
     * Formats a string resource with arguments, e.g. ota_device_cur_version with "V1.17".
     */
    private static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void searchListsEachNamedBandOnceAndBindsTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted and the adapter enabled up front, so the search screen scans
        // as soon as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(adapter()).setEnabled(true);
        BluetoothDevice a = device("Band A4", MAC), b = device("Band B2", "C0:11:22:33:44:02");
        BluetoothDevice unnamed = adapter().getRemoteDevice("C0:11:22:33:44:03");
        // The scan reports Band A4 twice and an unnamed device once, yet the list shows two rows:
        // the repeat and the unnamed device are left out.
        for (BluetoothDevice d : new BluetoothDevice[]{a, b, a, unnamed}) {
            shadowOf(adapter().getBluetoothLeScanner()).addScanResult(new ScanResult(d, null, -60, 0));
        }
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        // At 5900 ms the searching view is still showing; 100 ms later, at 6000 ms in total, the
        // list has replaced it.
        idleFor(5900);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.fl_device_list).getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_device_list).getVisibility());
        RecyclerView list = search.findViewById(R.id.rv_device);
        assertEquals(2, list.getChildCount());
        List<String> names = new ArrayList<>();
        View row = null;
        // The row order is not asserted, so the Band B2 row is found by its name.
        for (int i = 0; i < 2; i++) {
            names.add(text(list.getChildAt(i), R.id.tv_device_name));
            if (names.get(i).equals("Band B2")) row = list.getChildAt(i);
        }
        assertTrue(names.containsAll(Arrays.asList("Band A4", "Band B2")));

        row.performClick();
        idle();
        // Status 133 with a disconnected state is a failed connect: the screen shows the failure
        // toast and starts nothing.
        shadowOf(b).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertEquals(str(R.string.device_conn_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // A second tap on the same row retries; this time success starts ConnSuccessActivity and
        // saves Band B2's address.
        row.performClick();
        idle();
        shadowOf(b).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ConnSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C0:11:22:33:44:02", DeviceManager.getSavedDeviceMac());

        // The screen is built from the captured intent; its submit button starts the main screen
        // and finishes.
        ConnSuccessActivity success = Robolectric.buildActivity(ConnSuccessActivity.class, next).setup().get();
        click(success, R.id.tv_submit);
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    // 20: the user refuses location
    @Test
    public void searchWithLocationRefusedShowsTheTip() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent ask = shadowOf(search).getNextStartedActivity();
        BridgeActivity system = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        system.onRequestPermissionsResult(shadowOf(system).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial shows the tip view and the no-permission toast.
        waitFor(() -> search.findViewById(R.id.tv_no_permission_tip).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.string_no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myDeviceShowsTheBandAndUnbindClearsIt() {
        DeviceActivity none = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // With no band connected and no address saved, the name label shows the disconnected text.
        assertEquals(str(R.string.disconnected), text(none, R.id.tv_device_name));

        connect();
        // The screen needs both a live connection and a saved address before it is built to show
        // the band's name and address.
        DeviceManager.saveDeviceMac(MAC);
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals("Band A4", text(screen, R.id.tv_device_name));
        assertEquals(MAC, text(screen, R.id.tv_device_mac));
        click(screen, R.id.iv_unlock);
        confirm(R.string.confirm_unbind_strap);
        // Idling 1200 ms lets the delayed disconnect run; afterwards the band is disconnected, the
        // saved address is empty and the address label shows the disconnected text.
        idleFor(1200);
        assertFalse(band.getBleConnectState());
        assertEquals("", DeviceManager.getSavedDeviceMac());
        assertEquals(str(R.string.disconnected), text(screen, R.id.tv_device_mac));
    }

    @Test
    public void deviceInfoShowsNameConnectionAndReportedBattery() {
        connect();
        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        assertEquals("Band A4", text(screen, R.id.tv_device_name));
        assertEquals(str(R.string.connected), text(screen, R.id.tv_conn_status));
        assertEquals(R.mipmap.icon_device_connected2,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_conn_status)).getDrawable()).getCreatedFromResId());
        // Opening the screen sends exactly one command, the battery read; the reply of 76 is fed
        // through the basic listener and shown as "76%".
        assertEquals(Arrays.asList("readYakDeviceBattery"), sent);
        DeviceBatteryBean battery = new DeviceBatteryBean();
        battery.setBattery(76);
        band.getBasicListener().getDeviceBattery(battery);
        idle();
        assertEquals("76%", text(screen, R.id.tv_electricity));
    }

    /**
     * Builds the settings screen, then delivers a version reply as if the band had answered,
     * idling 500 ms so the delayed handling runs.
     */
    private DeviceSettingActivity settingsWithVersion(String version) {
        DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        DeviceVersionBean reply = new DeviceVersionBean();
        reply.setDeviceVersion(version);
        band.getBasicListener().getDeviceVersion(reply);
        idleFor(500);
        return screen;
    }

    @Test
    public void deviceSettingsKeepUnitFlagOldFirmwareResetAndUnbind() {
        connect();
        DeviceSettingActivity screen = settingsWithVersion("V1.17");
        // With V1.17 the update mark is visible; with V1.18 later in this test it is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_ota_circle).getVisibility());
        click(screen, R.id.radio_imperial);
        // A second, fresh screen reads the unit back as imperial, so the choice outlives the
        // screen where it was made.
        assertEquals(R.id.radio_imperial, ((RadioGroup) Robolectric.buildActivity(DeviceSettingActivity.class)
                .setup().get().findViewById(R.id.radioGroup_unit)).getCheckedRadioButtonId());

        StringHelper.putLastSyncTime(12345L);
        sent.clear();
        click(screen, R.id.ll_reset);
        confirm(R.string.device_setting_reset);
        // The reset sends exactly one command, and the last sync time drops from 12345 to 0; after
        // 3000 ms the success toast shows and the dialog is dismissed.
        assertEquals(Arrays.asList("recyclerYakDevice"), sent);
        assertEquals(0L, StringHelper.getLastSyncTime());
        idleFor(3000);
        assertEquals(str(R.string.device_setting_config_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen = settingsWithVersion("V1.18");
        assertEquals(View.GONE, screen.findViewById(R.id.iv_ota_circle).getVisibility());
        click(screen, R.id.ll_unbind);
        confirm(R.string.confirm_unbind_strap);
        idleFor(1200);
        // After the confirmed unbind and 1200 ms, the screen starts the search screen, shows the
        // unbind toast and is disconnected.
        assertEquals(SearchDeviceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(str(R.string.device_setting_unbind_success), ShadowToast.getTextOfLatestToast());
        assertFalse(band.getBleConnectState());
    }

    @Test
    public void versionShowsTheStoredVersionOrDashesWithoutBand() {
        StringHelper.putDeviceVersion("V1.17");
        DeviceVersionActivity none = Robolectric.buildActivity(DeviceVersionActivity.class).setup().get();
        // A stored version exists, but without a band the screen shows "- -" and the not-connected
        // toast; the stored value appears only once a band is connected.
        assertEquals(str(R.string.ota_device_cur_version, "- -"), text(none, R.id.tv_version));
        assertEquals(str(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());

        connect();
        DeviceVersionActivity screen = Robolectric.buildActivity(DeviceVersionActivity.class).setup().get();
        idleFor(500);
        assertEquals(str(R.string.ota_device_cur_version, "V1.17"), text(screen, R.id.tv_version));
    }

    @Test
    public void firmwareUpdateSendsTheBundledFileWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File copy = new File(app.getFilesDir(), "upgradeFile/A4_V1.18.bin");
        byte[] bundled;
        try (InputStream in = app.getAssets().open("A4_V1.18.bin")) {
            bundled = in.readAllBytes();
        }
        OtaActivity none = Robolectric.buildActivity(OtaActivity.class).setup().get();
        // Creating the screen copies the bundled firmware asset to upgradeFile under the files
        // folder; the test waits until the copy reaches the asset's length, then compares the
        // bytes.
        waitFor(() -> copy.length() == bundled.length);
        assertArrayEquals(bundled, Files.readAllBytes(copy.toPath()));
        click(none, R.id.btn_start);
        // Without a band, start only shows a toast and sends no command.
        assertEquals(str(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        connect();
        OtaActivity screen = Robolectric.buildActivity(OtaActivity.class).setup().get();
        click(screen, R.id.btn_start);
        confirm(R.string.ota_device_confirm);
        // The update command carries a content URI from the app's file provider that names the
        // copied file.
        assertEquals("updateYxDeviceSystem content://com.lannozo.bee.speed.file_provider_Bee_Speed/upgrade_file/A4_V1.18.bin",
                sent.get(sent.size() - 1));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(str(R.string.ota_device_ota_success), shadowOf(progress).getMessage().toString());
    }

    @Test
    public void singleHeartMeasureShowsValuesAndAsksBeforeLeaving() {
        connect();
        SingleMeasureHeartActivity screen = Robolectric.buildActivity(SingleMeasureHeartActivity.class).setup().get();
        click(screen, R.id.iv_state);
        click(screen, R.id.iv_state); // within a second: ignored, so no stop
        assertEquals(Arrays.asList("singleMeasureHeart start"), sent);
        // A reading of 72 is shown as the value; -1 ends the measurement and shows the finish
        // text.
        band.getHeartListener().onResult(72);
        idle();
        assertEquals("72", text(screen, R.id.tv_heart_value));
        band.getHeartListener().onResult(-1);
        idle();
        assertEquals(str(R.string.measure_finish), text(screen, R.id.tv_result));

        screen = Robolectric.buildActivity(SingleMeasureHeartActivity.class).setup().get();
        click(screen, R.id.iv_state);
        // Back during a measurement opens a confirmation instead of finishing; confirming sends
        // the stop command, then finishes.
        click(screen, R.id.iv_back);
        assertFalse(screen.isFinishing());
        confirm(R.string.measure_show_stop);
        assertEquals("singleMeasureHeart stop", sent.get(sent.size() - 1));
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds the oxygen screen and taps start once; every call makes a new screen.
     */
    private SingleMeasureOxygenActivity startOxygen() {
        SingleMeasureOxygenActivity screen = Robolectric.buildActivity(SingleMeasureOxygenActivity.class).setup().get();
        click(screen, R.id.iv_state);
        return screen;
    }

    @Test
    public void singleOxygenMeasureRatesTheResultAndTimesOut() throws Exception {
        connect();
        int[] values = {97, 85, 70};
        // These are parallel to values: the readings 97, 85 and 70 must show the normal, lowest
        // and not-normal texts.
        int[] status = {R.string.spo2_string_normal, R.string.spo2_string_lowest, R.string.spo2_string_no_normal};
        for (int i = 0; i < values.length; i++) {
            SingleMeasureOxygenActivity screen = startOxygen();
            band.getOxygenListener().onResult(values[i]);
            idle();
            assertEquals(str(status[i]), text(screen, R.id.tv_result));
        }
        sent.clear();
        SingleMeasureOxygenActivity screen = startOxygen();
        // At 57900 ms the result is still empty; at 58000 ms the screen shows the failure text and
        // toast, and sends the stop itself after the start.
        idleFor(57900);
        assertEquals("", text(screen, R.id.tv_result));
        idleFor(100);
        assertEquals(str(R.string.measure_fail), text(screen, R.id.tv_result));
        assertEquals(str(R.string.measure_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("singleMeasureBloodOxygen start", "singleMeasureBloodOxygen stop"), sent);

        // A manual stop drops the first start's timeout: the second measurement runs its own 58 s
        // (taps a second apart, as the screen's debounce reads the wall clock).
        screen = startOxygen();
        // idleFor moves only the looper's clock, so real sleeps are needed to get past the tap
        // debounce.
        Thread.sleep(1000);
        click(screen, R.id.iv_state);
        idleFor(1000);
        Thread.sleep(1000);
        click(screen, R.id.iv_state);
        // The first start and the manual stop come at virtual time 0, the second start at 1000 and
        // the check at 58500. The first timeout would have fired at 58000, but the second is not
        // due until 59000, so the last command is still the start.
        idleFor(57500);
        assertEquals("singleMeasureBloodOxygen start", sent.get(sent.size() - 1));
    }
}
