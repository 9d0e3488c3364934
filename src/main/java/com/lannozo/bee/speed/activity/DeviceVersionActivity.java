/*
 * Shows the band's firmware version. The cached version is displayed at once. If the band is
 * connected, a fresh read is requested and the text is redrawn from the cache 500 ms later;
 * otherwise the version reads "- -" and a not-connected toast appears.
 */
package com.lannozo.bee.speed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.yak.sdk.BzlManager;

public class DeviceVersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_version);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final TextView tvVersion = findViewById(R.id.tv_version);
        // This first text is the version cached earlier, and the branch below then redraws or
        // replaces it.
        tvVersion.setText(getString(R.string.ota_device_cur_version, StringHelper.getDeviceVersion()));
        if (BzlManager.getInstance().getYakService().getBleConnectState()){
            BzlManager.getInstance().getYakService().readYakDeviceVersionData();
            tvVersion.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvVersion.setText(getString(R.string.ota_device_cur_version, StringHelper.getDeviceVersion()));
                }
            }, 500);
        }else{
            tvVersion.setText(getString(R.string.ota_device_cur_version, "- -"));
            Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
        }
    }
}
