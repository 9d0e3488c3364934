/*
 * Runs a single blood-oxygen measurement on the connected device, started and stopped by taps on
 * the state icon. Starting sends singleMeasureBloodOxygen(true, listener), plays the GIF and posts
 * a 58-second timeout runnable on mIvState. The measurement ends through the listener's result,
 * the timeout, a second tap or the back-button dialog. Each of these clears measureState and calls
 * stopMeasure to reset the views. All except the result path also send
 * singleMeasureBloodOxygen(false, null). measureState is the shared flag that the back button, the
 * timeout and onDestroy read to decide whether a stop command is still owed.
 */
package com.lannozo.bee.speed.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.view.TmpCustomCircleProgressBar;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.listener.SingleMeasureBloodOxygenListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 单次测量血氧
 */
public class SingleMeasureOxygenActivity extends BaseActivity {


    private ImageView mIvGif;
    private TmpCustomCircleProgressBar mProgressBar; //圆环
    private ImageView mIvState;
    private TextView mTvResult;
    /**
     * True from a start tap until a result, a timeout or a stop, and read by the back button, the
     * timeout runnable and onDestroy.
     */
    private boolean measureState;
    /**
     * Time of the last accepted tap on the state icon, used to drop taps that come within 1000 ms
     * of it.
     */
    private long lastClick = 0L;

    /**
     * Timeout task, posted to and removed from mIvState; removal has to go through the same view
     * to cancel it.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_measure_oxygen);

        initView();
        initData();
    }

    private void initView() {
        mTvResult = findViewById(R.id.tv_result);
        mProgressBar = findViewById(R.id.view_progress);
        mIvState = findViewById(R.id.iv_state);
        mIvGif = findViewById(R.id.iv_gif);
        mIvGif.setImageResource(R.drawable.sp2_measure_gif);

        mProgressBar.setMaxProgress(100);//100%
        // The ring starts with the calibration prompt and no value text, the same state
        // stopMeasure restores.
        mProgressBar.setOxyDescStr(getResources().getString(R.string.spo2_calibration_pro));
        mProgressBar.setOxyCh(true);
        mProgressBar.setTmpTxt(null);

    }

    private void initData() {
        // Built once here so that the same instance can be posted on start and removed on a
        // result, a stop or destroy.
        runnable = new Runnable() {
            @Override
            public void run() {
                // It does nothing if the measurement already ended.
                if (measureState) {
                    mTvResult.setText(getString(R.string.measure_fail));
                    Toast.makeText(SingleMeasureOxygenActivity.this, getString(R.string.measure_fail), Toast.LENGTH_SHORT).show();
                    measureState = false;
                    stopMeasure();
                    BzlManager.getInstance().getYakService().singleMeasureBloodOxygen(false, null);
                }
            }
        };

        // This only sets the initial hint; the tap handler checks the connection again before each
        // start.
        if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
            mTvResult.setText(getString(R.string.device_not_connected));
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While measuring, leaving asks for confirmation first, and the stop command is
                // sent only if the device is still connected.
                if (measureState) {
                    new AlertDialog.Builder(SingleMeasureOxygenActivity.this)
                            .setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.measure_show_stop))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (BzlManager.getInstance().getYakService().getBleConnectState()) {
                                        BzlManager.getInstance().getYakService().singleMeasureBloodOxygen(false, null);
                                    }
                                    stopMeasure();
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    finish();
                }
            }
        });

        mIvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with taps at 1000 ms and 1600 ms, the second is dropped; lastClick is
                // updated only for accepted taps, so a tap at 2100 ms goes through.
                if (System.currentTimeMillis() - lastClick < 1000L) {
                    return;
                }

                lastClick = System.currentTimeMillis();

                if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                    Toast.makeText(SingleMeasureOxygenActivity.this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (measureState) {
                    // Cancelling the pending timeout matters if a new measurement starts within 58
                    // s, because the old runnable would otherwise end that new one early.
                    mIvState.removeCallbacks(runnable);
                    measureState = false;
                    stopMeasure();
                    BzlManager.getInstance().getYakService().singleMeasureBloodOxygen(false, null);
                } else {
                    measureState = true;
                    mProgressBar.setTmpTxt(null);
                    mIvState.setImageResource(R.drawable.icon_detect_sp_stop);
                    mProgressBar.stopAnim();
                    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    // The GIF is animated through Glide with disk caching of the decoded resource;
                    // stopMeasure clears this request and puts the static drawable back.
                    Glide.with(SingleMeasureOxygenActivity.this).asGif().load(R.drawable.sp2_measure_gif).apply(requestOptions).into(mIvGif);

                    BzlManager.getInstance().getYakService().singleMeasureBloodOxygen(true, new SingleMeasureBloodOxygenListener() {
                        @Override
                        public void onResult(int oxy) {
                            // A result cancels the timeout, so the failure path in the runnable
                            // cannot also run.
                            mIvState.removeCallbacks(runnable);
                            measureState = false;
                            stopMeasure();
                            // -1 means failure; 0 shows "0%" with the calibrating label and no
                            // status text; any other value gets a status, e.g. 97 shows "97%" with
                            // the normal text.
                            if (oxy == -1) {
                                mTvResult.setText(getString(R.string.measure_fail));
                                Toast.makeText(SingleMeasureOxygenActivity.this, getString(R.string.measure_fail), Toast.LENGTH_SHORT).show();
                            } else {
                                mProgressBar.setTmpTxt(oxy + "%");
                                mTvResult.setText(oxy == 0 ? "" : verSpo2Status(oxy));
                                mProgressBar.setOxyDescStr(oxy == 0 ? getString(R.string.calibrating) : getString(R.string.string_spo2_concent));
                            }
                        }
                    });
                    // measurement timeout
                    mIvState.postDelayed(runnable, 58000L);
                }
            }
        });
    }

    /**
     * 停止测量
     */
    private void stopMeasure() {
        // Glide is cleared before the static image is set, so a pending GIF load cannot replace it
        // afterwards.
        Glide.with(SingleMeasureOxygenActivity.this).clear(mIvGif);
        mIvGif.setImageResource(R.drawable.sp2_measure_gif);
        mIvState.setImageResource(R.drawable.icon_detect_sp_start);
        mProgressBar.setOxyDescStr(getResources().getString(R.string.spo2_calibration_pro));
        mProgressBar.stopAnim(0);
    }

    /**
     * 返回血氧结果状态
     */
    private String verSpo2Status(int result) {
        // Branches are tested in order, so 95 lands in the first one and the second covers 90–94
        // in effect. For example, 85 gives the low text, 1 gives try again and 70 gives the
        // very-low text. Values of 100 or above match no branch and return null.
        if (result >= 95 && result <= 99) {
            return getResources().getString(R.string.spo2_string_normal);           //血氧正常
        } else if (result >= 90 && result <= 95) {
            return getResources().getString(R.string.spo2_string_low);              //血氧稍低
        } else if (result >= 80 && result <= 89) {
            return getResources().getString(R.string.spo2_string_lowest);           //血氧低
        } else if (result <= 79) {
            if (result == 1) {
                return getResources().getString(R.string.spo2_try_again);           //请重试
            } else {
                return getResources().getString(R.string.spo2_string_no_normal);    //血氧非常低
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop command is owed only if a measurement is running and the device is connected.
        // The timeout is removed in every case so that it cannot run after the activity is gone.
        if (measureState) {
            if (BzlManager.getInstance().getYakService().getBleConnectState()) {
                BzlManager.getInstance().getYakService().singleMeasureBloodOxygen(false, null);
            }
        }
        mIvState.removeCallbacks(runnable);
    }
}
