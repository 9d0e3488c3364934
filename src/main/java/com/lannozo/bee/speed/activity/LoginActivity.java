/*
 * On launch, chooses between the consent dialog, a direct jump to the main screen for a saved
 * user, and the login form. The form needs the privacy box ticked and a non-empty phone and
 * password. doLogin posts them. On code 200 it parses the reply's data into UserInfoBean, stores
 * the user id in memory and in storage along with the raw data, and opens MainActivity. The stored
 * id is what lets the next launch skip the form, and a loading dialog covers the request.
 */
package com.lannozo.bee.speed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.bean.UserInfoBean;
import com.lannozo.bee.speed.manager.ApiHelper;
import com.lannozo.bee.speed.manager.PrivacyHelper;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.view.PrivacyDialogView;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Asks for consent on first use, goes straight on to MainActivity with a saved user id,
 * otherwise logs in with phone and password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView, which runs before the launch checks so the form can be used once consent
     * is given.
     */
    private EditText mEtPhone, mEtPassword;
    private CheckBox privacyCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs before the branches below, so the views are bound even when the screen finishes
        // straight away.
        initView();

        // First use takes precedence: on that launch the saved user id is not checked, and after
        // agreeing the user stays on this form.
        if (StringHelper.getFirstUseApp()) {
            showPrivacyDialog();
        } else if (!StringHelper.isEmpty(StringHelper.getUserId())) {
            // The saved id is copied into UserManager, which other screens read, before leaving.
            UserManager.userId = StringHelper.getUserId();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        privacyCheckBox = findViewById(R.id.cb_read);

        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        PrivacyHelper.initTextView(tvPrivacy, LoginActivity.this);
    }

    private void showPrivacyDialog() {
        PrivacyDialogView dialog = new PrivacyDialogView(this);
        dialog.setOnPrivacyClickListener(new PrivacyDialogView.OnPrivacyClickListener() {
            @Override
            public void onAgree() {
                // Clearing the flag makes later launches skip the dialog. Refusing finishes the
                // screen with the flag still set, so the dialog returns on the next launch.
                StringHelper.putFirstUseApp(false);
                MyApp.getInstance().initHasGranted();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v.getId() == R.id.tv_login) {
            // Checked before the inputs, so while the box is unticked this is the only message
            // shown.
            if (!privacyCheckBox.isChecked()) {
                Toast.makeText(this, getString(R.string.string_sure_agree_privacy), Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = mEtPhone.getText().toString().trim();
            // Trimmed, so leading or trailing spaces in the password are not sent.
            String password = mEtPassword.getText().toString().trim();
            if (StringHelper.isEmpty(phone)) {
                Toast.makeText(this, getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringHelper.isEmpty(password)) {
                Toast.makeText(this, getString(R.string.input_password), Toast.LENGTH_SHORT).show();
                return;
            }
            doLogin(phone, password);
        }
    }

    private void doLogin(String phone, String password) {
        // 100 is the request's what value, passed back to each callback.
        ApiHelper.doLogin(100, phone, password, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                showLoadingDialog();
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (response == null) return;
                try {
                    JSONObject json = response.get();
                    // A reply without code is ignored with no message.
                    if (!json.has("code")) return;
                    if (json.getInt("code") == 200) {
                        // Stored as RegisterActivity stores them.
                        String data = json.getString("data");
                        UserInfoBean userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                        // If data parses to null, nothing is stored and the screen stays open with
                        // no message.
                        if (userInfoBean != null) {
                            UserManager.userId = userInfoBean.getUserid();
                            // Persisted so that onCreate can skip the form on the next launch.
                            StringHelper.putUserId(userInfoBean.getUserid());
                            StringHelper.putUserInfo(data);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    } else {
                        // A non-200 reply without msg throws JSONException, which is caught and
                        // only printed.
                        Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Shown for transport failures, after which onFinish closes the dialog.
                Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {
                closeLoadingDialog();
            }
        });
    }
}
