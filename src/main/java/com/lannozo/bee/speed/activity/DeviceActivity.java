/*
 * Shows the bound band's name and MAC and offers search, detail and unbind actions. The name and
 * MAC are read from the BLE service in onResume, so they refresh every time the screen comes back
 * into view, for instance after returning from SearchDeviceActivity. Unbinding disconnects through
 * the service and clears the saved MAC and the shared DeviceManager fields. After a short delay it
 * then updates the MAC line.
 */
package com.lannozo.bee.speed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.yak.sdk.BzlManager;

public class DeviceActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvName;
    private TextView mTvMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        mTvName = findViewById(R.id.tv_device_name);
        mTvMac = findViewById(R.id.tv_device_mac);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.iv_unlock).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_device_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                startActivity(new Intent(this, SearchDeviceActivity.class));
                break;
            case R.id.iv_unlock:
                // Unbinding and opening device details both need a live connection; without one,
                // the click only shows a toast.
                if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                    Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog
                        .Builder(this)
                        .setTitle(this.getString(R.string.prompt))
                        .setMessage(this.getString(R.string.confirm_unbind_strap))
                        .setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The connection is checked again on confirm because the link may
                                // drop while the dialog is open.
                                if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                                    Toast.makeText(DeviceActivity.this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                                } else {
                                    disconnect();
                                    showLoadingDialog();
                                    // After 1.2 seconds the MAC line shows the device name if the
                                    // service still reports a connection, otherwise the
                                    // disconnected text; the name line keeps its old value until
                                    // the next onResume.
                                    mTvMac.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeLoadingDialog();
                                            mTvMac.setText(BzlManager.getInstance().getYakService().getBleConnectState() ?
                                                    BzlManager.getInstance().getYakService().getConnectedBleName() : getString(R.string.disconnected));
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
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_device_info:
                if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                    Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, MyDeviceActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BzlManager.getInstance().getYakService().getBleConnectState()) {
            mTvName.setText(BzlManager.getInstance().getYakService().getConnectedBleName());
            mTvMac.setText(BzlManager.getInstance().getYakService().getConnectedBleMac());
        } else {
            mTvName.setText(getString(R.string.disconnected));
            mTvMac.setText("- - - -");
        }
    }

    /**
     * Besides disconnecting, this empties the persisted MAC and resets DeviceManager's static
     * name, MAC and status, so any code reading them sees no bound device.
     */
    private void disconnect() {
        BzlManager.getInstance().getYakService().disConnectDevice();
        DeviceManager.saveDeviceMac("");
        DeviceManager.deviceMac = null;
        DeviceManager.deviceName = null;
        DeviceManager.deviceConnStatus = false;
    }
}
