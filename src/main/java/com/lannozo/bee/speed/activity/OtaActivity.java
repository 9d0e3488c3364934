/*
 * Shows the connected device's firmware version and runs a firmware update through the device
 * service. onCreate starts copying the bundled firmware asset into app-private storage on a
 * background thread, registers for connection events and asks the device for its version. The
 * start button checks the connection and asks for confirmation. Confirming waits for the copy,
 * builds a Uri for the copied file and hands it to the service, with this activity as progress
 * listener. DFU callbacks drive a shared progress dialog, and an error or connect event while it
 * is showing replaces it with a result dialog.
 */
package com.lannozo.bee.speed.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.manager.ConstantManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.util.BeeUtils;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.listener.ConnectorListener;
import com.lannozo.yak.sdk.listener.DfuProgressListener;

import java.io.File;
import java.io.IOException;

public class OtaActivity extends BaseActivity implements DfuProgressListener, ConnectorListener {

    private static final String TAG = "OtaActivity";


    /**
     * Directory under getFilesDir(); the firmware file lives at dest/CURRENT_VERSION_ASSET_NAME, a
     * path built separately in copyFile and in the confirm handler, so both must agree.
     */
    private String dest;
    /**
     * Shared by all DFU callbacks; whether it is showing is how onDfuError and onConnect tell that
     * an update is under way.
     */
    private ProgressDialog dialog;
    /**
     * Started once per onCreate and joined on the main thread before the update is sent.
     */
    private Thread copyThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);

        // Not cancelable, so the user cannot dismiss progress mid-update; onDfuComplete makes it
        // cancelable again.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);

        dest = getFilesDir() + File.separator + "upgradeFile";

        // The asset copy runs off the main thread so a large firmware file does not block the UI;
        // the update waits for it to end.
        copyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                copyFile();
            }
        });
        copyThread.start();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                    Toast.makeText(OtaActivity.this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
                showTipDialog(1, getString(R.string.ota_device_confirm));
            }
        });

        // Paired with removeConnectListener in onDestroy; onConnect ends the update flow.
        BzlManager.getInstance().getYakService().addConnectListener(this);

        final TextView tvVersion = findViewById(R.id.tv_version);
        // The cached version shows first; when connected, a version read is requested and the text
        // is redrawn from StringHelper once, 500 ms later, with whatever it holds then.
        tvVersion.setText(getString(R.string.ota_device_cur_version, StringHelper.getDeviceVersion()));
        if (BzlManager.getInstance().getYakService().getBleConnectState()) {
            BzlManager.getInstance().getYakService().readYakDeviceVersionData();
            tvVersion.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvVersion.setText(getString(R.string.ota_device_cur_version, StringHelper.getDeviceVersion()));
                }
            }, 500);
        } else {
            tvVersion.setText(getString(R.string.ota_device_cur_version, "- -"));
        }
    }

    /**
     * Runs on copyThread: creates the dest directory and an empty target file when absent, then
     * has BeeUtils copy the asset to that path. A failed createNewFile is only logged and the copy
     * is still attempted.
     */
    private void copyFile() {
        File f = new File(dest);
        if (!f.exists()) {
            f.mkdirs();
        }
        String path = dest + File.separator + ConstantManager.CURRENT_VERSION_ASSET_NAME;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BeeUtils.copyFromAssetsToSdcard(ConstantManager.CURRENT_VERSION_ASSET_NAME, path, OtaActivity.this);
    }


    /**
     * Flag 1 is the update confirmation: it gets a cancel button and its confirm starts the
     * update. Any other flag (2 here) is a plain notice whose confirm only dismisses.
     */
    private void showTipDialog(final int flag, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt))
                .setMessage(content)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (flag == 1) {
                            // Sends only the whole copy: waits for the copy started in onCreate.
                            try {
                                // join runs on the main thread, so the UI waits until the copy
                                // ends; if interrupted, the update still goes ahead with whatever
                                // file exists.
                                copyThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            File file = new File(dest + File.separator + ConstantManager.CURRENT_VERSION_ASSET_NAME);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ConstantManager.CUSTOM_PROVIDER, file);//通过FileProvider创建一个content类型的Uri
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            BzlManager.getInstance().getYakService().updateYxDeviceSystem(uri, OtaActivity.this);
                        }

                    }
                });
        if (flag == 1) {
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.create().show();
    }


    @Override
    public void onDfuStart() {
        Log.e(TAG, "onDfuStart() called");
        dialog.setCancelable(false);
        dialog.show();
        dialog.setMessage("0%");
        dialog.setProgress(0);
    }

    @Override
    public void onDfuProgress(int progress) {
        Log.d(TAG, "onDfuProgress() called with: progress = [" + progress + "]");
        // Skips redraws for repeated values, e.g. two reports of 42 update the dialog once.
        if (progress != dialog.getProgress()) {
            dialog.setMessage(progress + "%");
            dialog.setProgress(progress);
        }
    }

    @Override
    public void onDfuComplete() {
        Log.e(TAG, "onDfuComplete() called");
        // Left showing but now closable; while it still shows, a later onConnect swaps it for the
        // finish notice.
        dialog.setCancelable(true);
        dialog.setMessage(getString(R.string.ota_device_ota_success));
    }

    @Override
    public void onDfuError(String message, Error error) {
        Log.e(TAG, "onDfuError() called with: message = [" + message + "], error = [" + error + "]");
        // Acts only while the progress dialog is up, so an error after it closed shows nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            showTipDialog(2, getString(R.string.ota_device_ota_fail));
        }

    }

    @Override
    public void onConnect() {
        Log.d(TAG, "onConnect");
        // A connect event while progress is showing is treated as the end of the update.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            showTipDialog(2, getString(R.string.ota_device_ota_finish));
        }

    }

    @Override
    public void onDisconnect() {
        Log.d(TAG, "onDisconnect");

    }

    @Override
    public void onConnectFailed(int code) {

        Log.e(TAG, "连接失败===" + code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BzlManager.getInstance().getYakService().removeConnectListener(this);
    }

}
