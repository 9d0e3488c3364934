/*
 * Device settings screen. It stores the metric or imperial unit choice, opens the measurement, OTA
 * and version screens, and handles factory reset and unbinding through confirmation dialogs. When
 * the band is connected on entry, it requests the firmware version. Half a second later it
 * compares the stored version string with ConstantManager.ASSET_DEVICE_VERSION to decide whether
 * to mark the OTA row. Timed callbacks posted on mRgUnit close the loading dialog and report
 * results after fixed delays.
 */
package com.lannozo.bee.speed.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.ConstantManager;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.yak.sdk.BzlManager;

public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup mRgUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        initView();
        initData();
    }

    private void initView() {
        mRgUnit = findViewById(R.id.radioGroup_unit);
    }

    private void initData() {
        // The stored unit is applied before the listener is attached, so restoring it does not
        // write the preference back.
        mRgUnit.check(StringHelper.getDeviceUnit() ? R.id.radio_metric : R.id.radio_imperial);
        mRgUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each change is saved at once: true for metric, false for imperial.
                StringHelper.putDeviceUnit(checkedId == R.id.radio_metric);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_heart).setOnClickListener(this);
        findViewById(R.id.ll_oxygen).setOnClickListener(this);
        findViewById(R.id.ll_ota).setOnClickListener(this);
        findViewById(R.id.ll_reset).setOnClickListener(this);
        findViewById(R.id.ll_clear_data).setOnClickListener(this);
        findViewById(R.id.ll_version).setOnClickListener(this);
        findViewById(R.id.ll_unbind).setOnClickListener(this);

        // The version read has no callback here; after 500 ms the stored version is used, whether
        // or not the device has answered.
        if (BzlManager.getInstance().getYakService().getBleConnectState()){
            BzlManager.getInstance().getYakService().readYakDeviceVersionData();
            mRgUnit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float version;
                    try {
                        // Surrounding spaces, V, v and underscores are removed before parsing, so
                        // "V1.15" becomes 1.15; a string that still fails to parse falls back to
                        // 1.12.
                        version = Float.parseFloat(StringHelper.getDeviceVersion().trim()
                                .replace("V","").replace("v","").replace("_", ""));
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("zdw", "版本解析异常");
                        version = 1.12f;
                    }
                    // Versions below the bundled firmware's get the OTA badge.
                    if (ConstantManager.ASSET_DEVICE_VERSION > version){
                        findViewById(R.id.iv_ota_circle).setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_heart:
                startActivity(new Intent(this, SingleMeasureHeartActivity.class));
                break;
            case R.id.ll_oxygen:
                startActivity(new Intent(this, SingleMeasureOxygenActivity.class));
                break;
            case R.id.ll_ota:
                startActivity(new Intent(this, OtaActivity.class));
                break;
            case R.id.ll_reset:
                showTipDialog(1, getString(R.string.device_setting_reset));
                break;
            case R.id.ll_clear_data:
                showTipDialog(1, getString(R.string.device_setting_clear_data));
                break;
            case R.id.ll_version:
                startActivity(new Intent(this, DeviceVersionActivity.class));
                break;
            case R.id.ll_unbind:
                unBind();
                break;
        }
    }

    /**
     * flag picks the action run on confirm; cancel only closes the dialog.
     */
    private void showTipDialog(final int flag, String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.prompt))
                .setMessage(content)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (flag) {
                            case 1://恢复出厂
                                // Sends the device reset and zeroes the stored last sync time,
                                // then shows the success toast after a fixed 3 seconds; the toast
                                // comes from the timer, not from a device reply.
                                BzlManager.getInstance().getYakService().recyclerYakDevice();
                                StringHelper.putLastSyncTime(0);
                                showLoadingDialog();
                                mRgUnit.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingDialog();
                                        Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_setting_config_success), Toast.LENGTH_SHORT).show();
                                    }
                                }, 3000);
                                break;
                            case 3:
                                unBind();
                                break;
                        }

                    }
                });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * The connection is checked before the dialog and again on confirm, since the link can drop
     * while the dialog is open. The androidx dialog is named in full because
     * android.app.AlertDialog is the imported one.
     */
    private void unBind(){
        if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
            Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        new androidx.appcompat.app.AlertDialog
                .Builder(this)
                .setTitle(this.getString(R.string.prompt))
                .setMessage(this.getString(R.string.confirm_unbind_strap))
                .setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                        } else {
                            disconnect();
                            showLoadingDialog();
                            // After 1.2 seconds the user is sent to SearchDeviceActivity and this
                            // screen closes, so the unbound device's settings are not left open.
                            mRgUnit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingDialog();
                                    Toast.makeText(DeviceSettingActivity.this, getString(R.string.device_setting_unbind_success), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(DeviceSettingActivity.this, SearchDeviceActivity.class));
                                    finish();
                                }
                            }, 1200);
                        }
                    }
                })
                .setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Clears the same persisted MAC and DeviceManager fields as the unbind on the device screen,
     * so both paths leave the app in the same unbound state.
     */
    private void disconnect() {
        BzlManager.getInstance().getYakService().disConnectDevice();
        DeviceManager.saveDeviceMac("");
        DeviceManager.deviceMac = null;
        DeviceManager.deviceName = null;
        DeviceManager.deviceConnStatus = false;
    }
}
