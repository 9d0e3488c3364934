/*
 * Runs a single heart-rate measurement on the connected device through the SDK and shows live
 * values with a pulsing and a rotating animation. measureState records whether a measurement is
 * running. The state button toggles it, and the back button and onDestroy read it to send the SDK
 * stop command. The measurement listener treats -1 as the end and shows any other value as the
 * current reading. The UI is reset in stopMeasure, and each caller sends its own SDK stop command.
 */
package com.lannozo.bee.speed.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lannozo.bee.speed.R;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.listener.SingleMeasureHeartListener;

/**
 * 单次测心率
 */
public class SingleMeasureHeartActivity extends BaseActivity {

    private ImageView mIvState;
    private TextView mTvValue;
    private TextView mTvResult;

    /**
     * 缩放的view
     */
    private LinearLayout mLlScale;

    //旋转的view
    private ImageView mIvRotation;

    /**
     * 是否正在测量心率
     */
    private boolean measureState = false;

    /**
     * Time of the last accepted tap on the state button, used to ignore taps less than 1000 ms
     * apart.
     */
    private long lastClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_measure_heart);
        initView();
        initData();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        mLlScale = findViewById(R.id.ll_scale);
        mTvValue = findViewById(R.id.tv_heart_value);
        mTvResult = findViewById(R.id.tv_result);
        mIvState = findViewById(R.id.iv_state);
        mIvRotation = findViewById(R.id.iv_rotation);
    }

    /**
     * 加载数据和监听事件
     */
    private void initData() {
        // 判断蓝牙是否已连接
        if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
            // Only shows a message; the state button still checks the connection on each tap.
            mTvResult.setText(getString(R.string.device_not_connected));
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (measureState) { // 如果退出时，正在测量，停止测量
                    new AlertDialog.Builder(SingleMeasureHeartActivity.this)
                            .setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.measure_show_stop))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel keeps the measurement running and stays on the screen;
                            // confirm stops it and leaves.
                            dialog.dismiss();
                            // The stop command is sent only while still connected, but the local
                            // UI is reset either way.
                            if (BzlManager.getInstance().getYakService().getBleConnectState()) {
                                BzlManager.getInstance().getYakService().singleMeasureHeart(false, null);
                            }
                            stopMeasure();
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    finish();
                }

            }
        });
        mIvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With lastClick at 5000, a tap at 5600 (600 ms later) is ignored and a tap at
                // 6200 is accepted. The stamp is updated even when the tap is then rejected for
                // having no connection.
                if (System.currentTimeMillis() - lastClick < 1000) return;
                lastClick = System.currentTimeMillis();
                // 未连接设备时不能测量
                if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                    Toast.makeText(SingleMeasureHeartActivity.this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stopping resets the UI first, then sends the stop command with no listener.
                if (measureState) {
                    stopMeasure();
                    BzlManager.getInstance().getYakService().singleMeasureHeart(false, null);
                } else {
                    // The UI switches to the running state before the start command is sent.
                    // mTvValue keeps the last reading until the first new value arrives.
                    measureState = true;
                    mIvState.setImageResource(R.drawable.icon_detect_heart_pause);
                    mTvResult.setText("");
                    startAllAnimation();
                    BzlManager.getInstance().getYakService().singleMeasureHeart(true, new SingleMeasureHeartListener() {
                        @Override
                        public void onResult(int value) {
                            // 测量结束的回调
                            if (value == -1) {
                                // -1 ends the measurement: the button and animations are reset,
                                // and the last value stays on screen.
                                stopMeasure();
                                mTvResult.setText(getString(R.string.measure_finish));
                            }
                            // 测量过程中
                            else {
                                mTvValue.setText(String.valueOf(value));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets only the local flag, icon and animations; no command is sent to the device from here.
     */
    private void stopMeasure() {
        measureState = false;
        mIvState.setImageResource(R.drawable.icon_detect_heart_start);
        stopAllAnimation();
    }

    private void startAllAnimation() {
        startFlick(mLlScale);
        startAnimation(mIvRotation);
    }

    /**
     * Clearing both views ends the infinite animations started in startAllAnimation.
     */
    private void stopAllAnimation() {
        mLlScale.clearAnimation();
        mIvRotation.clearAnimation();
    }


    /**
     * view运动开始动画
     */
    public static void startFlick(View layoutFlick) {
        // Scales from 1.4x to 1x around the view's center over 3000 ms. A repeat count of -1 means
        // it repeats without end, and REVERSE makes it grow back, so one full pulse takes 6 s.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.4f, 1f, 1.4f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnim.setDuration(3000);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        layoutFlick.startAnimation(scaleAnim);
    }

    /**
     * 开始动画
     */
    private void startAnimation(View view) {
        // Turns from 0 to 359 degrees around the view's center every 3000 ms, repeating without
        // end. The linear interpolator keeps the speed constant from one turn to the next.
        Animation animation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(3000);
        animation.setRepeatCount(-1);
        // Keeps the end rotation applied once the animation stops, until clearAnimation removes
        // it.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen while measuring sends the stop command if the device is still
        // connected, and resets the local state.
        if (measureState) {
            if (BzlManager.getInstance().getYakService().getBleConnectState()) {
                BzlManager.getInstance().getYakService().singleMeasureHeart(false, null);
            }
            stopMeasure();
        }
    }
}
