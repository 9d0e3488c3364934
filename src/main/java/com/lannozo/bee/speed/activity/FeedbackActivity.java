/*
 * Collects feedback text and an optional contact, and checks only that the text is non-empty. It
 * posts both, with the current user id, through ApiHelper. The reply is read as JSON: code 200
 * thanks the user and closes the screen, and any other code shows the server's msg. A loading
 * dialog covers the request from its start to its finish.
 */
package com.lannozo.bee.speed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.ApiHelper;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback and an optional contact to the server.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fields are bound in onCreate and read only when submit is pressed.
     */
    private EditText mEtContent, mEtContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mEtContent = findViewById(R.id.et_content);
        mEtContact = findViewById(R.id.et_contact);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_submit) {
            // Trimmed, so whitespace-only content counts as empty. The contact may stay empty and
            // is sent as it is.
            String content = mEtContent.getText().toString().trim();
            String contact = mEtContact.getText().toString().trim();
            if (StringHelper.isEmpty(content)) {
                Toast.makeText(this, getString(R.string.input_feedback), Toast.LENGTH_SHORT).show();
                return;
            }
            submitFeedback(content, contact);
        }
    }

    private void submitFeedback(String content, String contact) {
        // 102 is the request's what value, passed back to each callback. UserManager.userId is the
        // in-memory id set at login or at launch.
        ApiHelper.submitFeedback(102, UserManager.userId, content, contact, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                showLoadingDialog();
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (response == null) return;
                try {
                    JSONObject json = response.get();
                    // A reply without code is ignored with no message. A non-200 reply without msg
                    // throws JSONException, which is caught below and only printed.
                    if (!json.has("code")) return;
                    if (json.getInt("code") == 200) {
                        Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_thanks), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(FeedbackActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
