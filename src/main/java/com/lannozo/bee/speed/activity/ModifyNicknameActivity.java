/*
 * Checks the typed nickname and returns it to the caller as the activity result. Leaving by back
 * sets no result, so the caller gets RESULT_CANCELED.
 */
package com.lannozo.bee.speed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.StringHelper;

/**
 * Edits the nickname and hands it back to MyInfoActivity in the "name" extra.
 */
public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        mEtNickname = findViewById(R.id.et_nickname);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_submit) {
            // Trimmed, so the caller never receives surrounding spaces and whitespace-only input
            // is rejected.
            String name = mEtNickname.getText().toString().trim();
            if (StringHelper.isEmpty(name)) {
                Toast.makeText(this, getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
                return;
            }
            // setResult has to come before finish for the caller's onActivityResult to get
            // RESULT_OK and the extra.
            setResult(RESULT_OK, new Intent().putExtra("name", name));
            finish();
        }
    }
}
