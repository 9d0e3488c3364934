/*
 * Registration screen that checks input locally, then calls ApiHelper.doRegister and, on success,
 * stores the returned user and opens the main screen. Checks run in order: privacy consent,
 * non-empty account, password length, non-empty confirmation, then equality, stopping at the first
 * failure with a toast. The reply is JSON with a code field; 200 carries the user as a JSON string
 * in data, and any other code shows msg.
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
import com.lannozo.bee.speed.view.RegisterSuccessDialog;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtEmail, mEtPassword, mEtConfirmPwd;
    private CheckBox privacyCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
    }

    private void initView() {
        mEtEmail = findViewById(R.id.et_email);
        mEtPassword = findViewById(R.id.et_password);
        // The confirmation field is bound to view id et_nickname; the nickname sent to the server
        // is always the empty string set in onClick.
        mEtConfirmPwd = findViewById(R.id.et_nickname);
        privacyCheckBox = findViewById(R.id.cb_read);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_go).setOnClickListener(this);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        PrivacyHelper.initTextView(tvPrivacy,
                RegisterActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_go) {
            if (!privacyCheckBox.isChecked()) {
                Toast.makeText(RegisterActivity.this,
                        getString(R.string.string_sure_agree_privacy),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Trimmed before checking, so "  abc123  " counts as six characters.
            String account = mEtEmail.getText().toString().trim();
            String password = mEtPassword.getText().toString().trim();
            String confirm = mEtConfirmPwd.getText().toString().trim();
            String nickname = "";

            if (StringHelper.isEmpty(account)) {
                Toast.makeText(this
                        , getString(R.string.register_input_account)
                        , Toast.LENGTH_SHORT).show();
                return;
            }

            // Length must be 6 to 10 inclusive: "abc12" (5) and an 11-character password are
            // rejected.
            if (password.length() < 6 || password.length() > 10) {
                Toast.makeText(this, getString(R.string.register_input_password), Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringHelper.isEmpty(confirm)) {
                Toast.makeText(this, getString(R.string.input_confirm_password), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!password.equals(confirm)) {
                Toast.makeText(this, getString(R.string.string_two_passwords_are_different), Toast.LENGTH_SHORT).show();
                return;
            }

            // 100 is the request id handed back to each callback; none of them read it.
            ApiHelper.doRegister(100, account, password, nickname, new OnResponseListener<JSONObject>() {

                @Override
                public void onStart(int what) {
                    // Paired with onFinish, which closes the loading dialog after success or
                    // failure alike.
                    showLoadingDialog();
                }

                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    if (response != null) {
                        try {
                            JSONObject json = response.get();
                            // A reply without code is ignored with no message.
                            if (!json.has("code")) {
                                return;
                            }
                            if (json.getInt("code") == 200) {
                                // data is parsed into UserInfoBean, and the raw string is also
                                // stored via putUserInfo.
                                String data = json.getString("data");
                                UserInfoBean userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                                if (userInfoBean != null) {
                                    // The user id is set in memory on UserManager and persisted
                                    // through StringHelper.
                                    UserManager.userId = userInfoBean.getUserid();
                                    StringHelper.putUserId(userInfoBean.getUserid());
                                    StringHelper.putUserInfo(data);
                                    RegisterSuccessDialog dialog = new RegisterSuccessDialog(RegisterActivity.this, userInfoBean.getNickname());
                                    dialog.setListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                            MyApp.getInstance().removeALLActivity();
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                Toast.makeText(RegisterActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {

                }

                @Override
                public void onFinish(int what) {
                    closeLoadingDialog();
                }
            });
        }
    }
}
