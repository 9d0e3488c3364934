/*
 * Hosts one button that sends the user back to the main screen once a connection has succeeded.
 */
package com.lannozo.bee.speed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannozo.bee.speed.R;

/**
 * Shown after a connect started in SearchDeviceActivity succeeds; its button returns to the main
 * screen.
 */
public class ConnSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conn_success);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes every activity above an existing MainActivity. SINGLE_TOP makes
            // that instance receive the intent in onNewIntent rather than being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
