/*
 * Collects phone and password, requires both to be non-empty after trimming, and posts them with
 * request value 103. On code 200 it hands this activity to SettingActivity.clearCommLogoutApp. Any
 * other code shows the server's msg, and a reply without code does nothing. A loading dialog
 * covers the request.
 */
package com.lannozo.bee.speed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.ApiHelper;
import com.lannozo.bee.speed.manager.StringHelper;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account cancellation: phone and password are sent to the server, then the user is signed out.
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only when submit is pressed.
     */
    private EditText mEtPhone, mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_submit) {
            String phone = mEtPhone.getText().toString().trim();
            String password = mEtPassword.getText().toString().trim();
            // Phone is checked before password, so only the first missing field is reported.
            if (StringHelper.isEmpty(phone)) {
                Toast.makeText(this, getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringHelper.isEmpty(password)) {
                Toast.makeText(this, getString(R.string.input_password), Toast.LENGTH_SHORT).show();
                return;
            }
            logoutAccount(phone, password);
        }
    }

    private void logoutAccount(String phone, String password) {
        // Unlike login, no privacy tick is required here, and the phone as typed is sent rather
        // than the stored user id.
        ApiHelper.logoutAccount(103, phone, password, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                showLoadingDialog();
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (response == null) return;
                try {
                    JSONObject json = response.get();
                    if (!json.has("code")) return;
                    if (json.getInt("code") == 200) {
                        // The activity is passed as the context; this screen does not call finish
                        // itself here.
                        SettingActivity.clearCommLogoutApp(LogoutActivity.this);
                    } else {
                        Toast.makeText(LogoutActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A non-200 reply without msg ends here, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                // Closes the dialog opened in onStart.
                closeLoadingDialog();
            }
        });
    }
}
