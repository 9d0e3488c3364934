/*
 * Settings screen that shows the app version and sends taps on each row, by view id, to the screen
 * it names. Icon and text views of a row share one case. Sign-out asks for two confirmations when
 * a device is connected, disconnects it, then clears data; with no device connected it clears at
 * once. clearCommLogoutApp resets the stored device and user state, opens LoginActivity and closes
 * the rest through MyApp. It is static and package-private so other activities in this package can
 * use it.
 */
package com.lannozo.bee.speed.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.yak.sdk.BzlManager;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextView tvVersion = findViewById(R.id.tv_version);
        // The version text also carries the long-press handler below.
        tvVersion.setText(StringHelper.getVersionName());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        findViewById(R.id.iv_privacy_policy).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.iv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.iv_logout).setOnClickListener(this);
        findViewById(R.id.iv_feed_back).setOnClickListener(this);
        findViewById(R.id.iv_change_password).setOnClickListener(this);
        findViewById(R.id.btn_sign_out).setOnClickListener(this);
        // 长按版本号切换日志显示
        tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press flips the app-wide log flag on MyApp, so two long presses
                // restore the first state.
                MyApp.getInstance().isEnableShowLog = !MyApp.getInstance().isEnableShowLog;
                SettingActivity.this.onResume();
                Toast.makeText(SettingActivity.this, getString(R.string.device_setting_config_success), Toast.LENGTH_SHORT).show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_out:
                showExitDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_change_password : // 修改密码
                // When the stored user id equals this one fixed id, password change is blocked
                // with a toast; the logout case below uses the same check.
                if (StringHelper.getUserId().equals("9278cc399ab147d0ad3ef164ca156bf0")){
                    Toast.makeText(SettingActivity.this, getString(R.string.personal_info_guest_not_modify), Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
                }
                break;
            case R.id.iv_feed_back : // 建议反馈

                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                break;
            case R.id.iv_logout : // 注销账号
            // The icon and the text of the row both fall through to the same handling.
            case R.id.tv_logout :
                if (StringHelper.getUserId().equals("9278cc399ab147d0ad3ef164ca156bf0")){
                    Toast.makeText(SettingActivity.this, getString(R.string.personal_info_guest_not_modify), Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(SettingActivity.this, LogoutActivity.class));
                }

                break;
            case R.id.iv_privacy_policy : // 隐私政策
            case R.id.tv_privacy_policy :
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
                break;
            case R.id.iv_user_agreement : // 用户协议
            case R.id.tv_user_agreement :
                startActivity(new Intent(SettingActivity.this, UserProtocalActivity.class));
                break;
        }
    }

    /**
     * 退出程序对话框
     */
    private void showExitDialog() {
        // With a device connected, only the confirm button of the second, nested dialog acts;
        // cancelling either dialog leaves everything unchanged.
        if (BzlManager.getInstance().getYakService().getBleConnectState()) {
            new AlertDialog.Builder(SettingActivity.this)
                    .setTitle(R.string.sign_out)
                    .setMessage(R.string.confirm_exit)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.confirm_unbind_strap))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // alertLogoutMsg ends in clearCommLogoutApp, which opens the
                                    // login screen before the activities are removed.
                                    alertLogoutMsg();
                                    MyApp.getInstance().removeALLActivity();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        } else {
            // With no device connected, sign-out clears state right away without any dialog.
            clearCommLogoutApp(this);
            MyApp.getInstance().removeALLActivity();
        }
    }

    /**
     * 断开设备并清除登录信息
     */
    private void alertLogoutMsg() {
        // Stored data is cleared in both branches; the only difference is whether disconnect is
        // sent first.
        if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
            clearCommLogoutApp(this);
            return;
        }
        BzlManager.getInstance().getYakService().disConnectDevice();
        clearCommLogoutApp(this);
    }

    /**
     * Clears the saved device MAC and user id (set to empty strings) and the static session
     * fields. LoginActivity is started from the given activity before removeALLActivity runs, so
     * the launch still goes through a live activity.
     */
    static void clearCommLogoutApp(Activity activity) {
        DeviceManager.saveDeviceMac("");
        StringHelper.putUserId("");
        UserManager.userId = null;
        DeviceManager.deviceMac = null;
        DeviceManager.deviceName = null;
        DeviceManager.deviceConnStatus = false;

        activity.startActivity(new Intent(activity, LoginActivity.class));
        MyApp.getInstance().removeALLActivity();
    }

}
