/*
 * Lets the signed-in user change their password. The submit handler checks the three fields in
 * order, and only then sends the old and new password with the stored user id through
 * ApiHelper.changePwd. The server's JSON reply decides the outcome: code 200 shows a success toast
 * and closes the screen, and any other code shows the server's msg text.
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

public class ChangePwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText mEtOld = findViewById(R.id.old_password);
        EditText mEtNew = findViewById(R.id.new_password);
        EditText mEtConfirm = findViewById(R.id.confirm_password);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = mEtOld.getText().toString();
                String newPwd = mEtNew.getText().toString();
                String confirm = mEtConfirm.getText().toString();
                // Checks stop at the first failure, so only one toast appears: empty old, empty
                // new, empty confirm, then a length under 6 in either new field, then a mismatch.
                // For example, new "abc123" and confirm "abc124" pass the length check and fail on
                // the mismatch.
                if (StringHelper.isEmpty(old)) {
                    Toast.makeText(ChangePwdActivity.this, getString(R.string.input_old_password), Toast.LENGTH_SHORT).show();
                } else if (StringHelper.isEmpty(newPwd)) {
                    Toast.makeText(ChangePwdActivity.this, getString(R.string.input_new_password), Toast.LENGTH_SHORT).show();
                } else if (StringHelper.isEmpty(confirm)) {
                    Toast.makeText(ChangePwdActivity.this, getString(R.string.input_confirm_password), Toast.LENGTH_SHORT).show();
                }else if (newPwd.length() < 6 || confirm.length() < 6){
                    Toast.makeText(ChangePwdActivity.this, getString(R.string.input_pwd_length), Toast.LENGTH_SHORT).show();
                } else if (!newPwd.equals(confirm)) {
                    Toast.makeText(ChangePwdActivity.this, getString(R.string.string_two_passwords_are_different), Toast.LENGTH_SHORT).show();
                } else {
                    // confirm is passed as the new password; by this point it equals newPwd.
                    modifyPersonData(old, confirm);
                }
            }
        });
    }

    private void modifyPersonData(String old, String newPwd) {
        ApiHelper.changePwd(101, StringHelper.getUserId(), old, newPwd, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                // A null response or a reply without a code field ends with no message, and a JSON
                // error is only printed.
                if (response == null) return;
                try {
                    JSONObject jsonObject = response.get();
                    if (!jsonObject.has("code")) return;
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(ChangePwdActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                        ChangePwdActivity.this.finish();
                    } else {
                        // msg comes from the server, so its text is shown as sent, with the longer
                        // toast duration.
                        Toast.makeText(ChangePwdActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int i) {

            }
        });
    }
}
