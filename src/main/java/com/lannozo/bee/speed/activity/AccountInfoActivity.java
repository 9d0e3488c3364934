/*
 * Shows the signed-in user's nickname and phone number and handles sign-out. onCreate wires the
 * back and sign-out buttons, then requests the user record through ApiHelper using
 * UserManager.userId. The reply's data field is parsed with Gson into the two text views. While
 * the Bluetooth device is connected, sign-out asks for two confirmations; otherwise it logs out at
 * once. In both cases clearCommLogoutApp wipes the stored user and device state, opens
 * LoginActivity and finishes the tracked activities.
 */
package com.lannozo.bee.speed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.bean.UserInfoBean;
import com.lannozo.bee.speed.manager.ApiHelper;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.util.MyLog;
import com.lannozo.yak.sdk.BzlManager;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AccountInfoActivity";
    private TextView mTvName, mTvAccount;
    private Button mBtnSignOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accont_info);

        mTvName = findViewById(R.id.tv_nickname);
        mTvAccount = findViewById(R.id.tv_account);
        mBtnSignOut = findViewById(R.id.btn_sign_out);

        mBtnSignOut.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        getMyInfoData();

    }

    /**
     * 查询个人信息
     */
    private void getMyInfoData() {
        // No request is made when no user id is set, so the views keep their layout text.
        if (UserManager.userId == null) return;
        // 100 is the what value passed back to each callback; the start, failure and finish
        // callbacks do nothing.
        ApiHelper.getUserInfo(100, UserManager.userId, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) { }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (response == null) return;
                JSONObject responseObj = response.get();
                MyLog.e(TAG, responseObj.toString());
                // Replies without a code are dropped. getInt or getString throw JSONException when
                // code is not numeric or data is absent, and that is caught below.
                if (!responseObj.has("code")) return;
                try {
                    if (responseObj.getInt("code") == 200) {
                        // data holds a JSON string; a JSON null there becomes the text null, which
                        // Gson parses to null, so the method returns.
                        UserInfoBean userInfoBean = new Gson().fromJson(responseObj.getString("data"), UserInfoBean.class);
                        if (userInfoBean == null) return;
                        // An empty nickname shows a dash; the phone is shown as returned.
                        mTvName.setText((StringHelper.isEmpty(userInfoBean.getNickname()))
                                ? "——" : userInfoBean.getNickname());
                        mTvAccount.setText(userInfoBean.getPhone());
                    } else {
                        MyLog.e("code！=200，失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) { }

            @Override
            public void onFinish(int what) { }
        });


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }else if (v.getId() == R.id.btn_sign_out) {
            showExitDialog();
        }
    }

    private void showExitDialog(){
        // When connected, two dialogs are stacked and only the inner confirm logs out; cancel on
        // either one just dismisses it.
        if (BzlManager.getInstance().getYakService().getBleConnectState()) {
            new AlertDialog.Builder(AccountInfoActivity.this)
                    .setTitle(R.string.sign_out)
                    .setMessage(R.string.confirm_exit)
                    .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                        new AlertDialog.Builder(AccountInfoActivity.this)
                                .setTitle(getString(R.string.prompt))
                                .setMessage(getString(R.string.confirm_unbind_strap))
                                .setPositiveButton(getString(R.string.confirm), (dialog1, which1) -> {
                                    dialog1.dismiss();
                                    // alertLogoutMsg ends in clearCommLogoutApp, which already
                                    // calls removeALLActivity, so this is a second call.
                                    alertLogoutMsg();
                                    MyApp.getInstance().removeALLActivity();
                                })
                                .setNegativeButton(getString(R.string.cancel), (dialog1, which1) -> dialog1.dismiss())
                                .show();
                    }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss()).show();
        } else {
            // When not connected, logout happens without any dialog.
            clearCommLogoutApp();
            MyApp.getInstance().removeALLActivity();
        }
    }

    /**
     * 断开设备连接并退出登录
     */
    private void alertLogoutMsg() {
        // The connection state is read again at confirm time, since the device may have dropped
        // while the dialogs were open; the disconnect is requested before local state is cleared.
        if (BzlManager.getInstance().getYakService().getBleConnectState()) {
            BzlManager.getInstance().getYakService().disConnectDevice();
            clearCommLogoutApp();
        } else {
            clearCommLogoutApp();
        }
    }

    /**
     * 公共清除退出
     */
    private void clearCommLogoutApp() {
        // Clears the persisted MAC and user id, then the in-memory copies, so later screens see no
        // user and no device.
        DeviceManager.saveDeviceMac("");
        StringHelper.putUserId("");
        UserManager.userId = null;
        DeviceManager.deviceMac = null;
        DeviceManager.deviceName = null;
        DeviceManager.deviceConnStatus = false;
        // startActivity only queues the launch, so LoginActivity is created after
        // removeALLActivity returns and is not among the activities finished here.
        startActivity(new Intent(AccountInfoActivity.this, LoginActivity.class));
        MyApp.getInstance().removeALLActivity();
    }
}
