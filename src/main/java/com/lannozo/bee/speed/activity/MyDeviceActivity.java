/*
 * Shows the connected wristband's name, its connection status and its battery level. onCreate
 * registers this screen as the battery listener, sets the name and status views from the SDK
 * service's connection state, and then requests a battery read. The reply reaches onBattery, which
 * fills the battery graphic and the percentage text. The name and status are read only once, at
 * creation.
 */
package com.lannozo.bee.speed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.BeeManager;
import com.lannozo.bee.speed.view.BatteryView;
import com.lannozo.yak.sdk.BzlManager;

public class MyDeviceActivity extends BaseActivity implements BeeManager.OnDeviceBatteryListener {

    private BatteryView batteryView;
    private TextView mTvBattery;
    private ImageView mIvConnStatus;
    private TextView mTvConnStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);

        // Registering before the read request below lets the reply reach onBattery.
        BeeManager.getInstance().setOnDeviceBatteryListener(this);

        batteryView = findViewById(R.id.bv_electricity);
        mTvBattery = findViewById(R.id.tv_electricity);
        mIvConnStatus = findViewById(R.id.iv_conn_status);
        mTvConnStatus = findViewById(R.id.tv_conn_status);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvDeviceName = findViewById(R.id.tv_device_name);

        // When the device is disconnected, the name field shows the "disconnected" text in place
        // of a device name.
        tvDeviceName.setText(BzlManager.getInstance().getYakService().getBleConnectState() ? BzlManager.getInstance().getYakService().getConnectedBleName() : getString(R.string.disconnected));
        mIvConnStatus.setImageResource(BzlManager.getInstance().getYakService().getBleConnectState() ? R.mipmap.icon_device_connected2 : R.mipmap.icon_device_disconnected2);
        mTvConnStatus.setText(getString(BzlManager.getInstance().getYakService().getBleConnectState() ? R.string.connected : R.string.disconnected));

        BzlManager.getInstance().getYakService().readYakDeviceBattery();
    }

    @Override
    public void onBattery(int battery) {
        // The value is shown as a percentage; for example, 75 sets the graphic's power and shows
        // "75%".
        batteryView.setPower(battery);
        mTvBattery.setText(battery + "%");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this screen, which onCreate registered, from the battery listener.
        BeeManager.getInstance().setOnDeviceBatteryListener(null);
    }
}
