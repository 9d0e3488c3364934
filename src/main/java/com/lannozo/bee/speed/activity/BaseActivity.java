/*
 * Base for the app's screens. It draws content behind a transparent status bar and offers one
 * reusable loading dialog that dismisses itself 30 seconds after each show. It also hides the soft
 * keyboard on touches no view consumed, and on each resume attaches or detaches an on-screen log
 * printer according to MyApp.isEnableShowLog. The dialog field is shared by the show methods, the
 * Handler's delayed dismiss, onStop and closeLoadingDialog.
 */
package com.lannozo.bee.speed.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.util.DisplayUtil;

import org.hl.hllog.HlLogManager;
import org.hl.hllog.printer.HlViewPrinter;

public abstract class BaseActivity extends AppCompatActivity {
    private Dialog dialog;
    /**
     * what code of the delayed auto-dismiss message.
     */
    private static int MSG_DISMISS_DIALOG = 101;
    private HlViewPrinter hlViewPrinter;

    /**
     * Created with the looper of the thread that builds the activity. It dismisses only a dialog
     * that is still showing, so a dialog already closed is left alone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (MSG_DISMISS_DIALOG == msg.what) {
                    if (dialog != null && dialog.isShowing()) {
                        Log.i("----", "handler get mesage");
                        dialog.dismiss();
                        if (null != mHandler) {
                            mHandler.removeMessages(MSG_DISMISS_DIALOG);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("zdw", "onCreate---------WatchBaseActivity");
        super.onCreate(savedInstanceState);
        initSystemBarTint();
    }

    /**
     * Subclasses return false to keep the default system bars.
     */
    protected boolean translucentStatusBar() {
        return true;
    }

    public void initSystemBarTint() {
        if (translucentStatusBar()) {
            Window window = getWindow();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content lay out under the status bar with
            // steady insets; setStatusBarColor takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Opaque black: alpha ff, RGB 000000.
            window.setNavigationBarColor(0xff000000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hides the dialog; a later auto-dismiss message then finds it hidden
        // and does nothing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //显示dialog
    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading));
    }

    /**
     * show loading dialog
     */
    public void showLoadingDialog(String msg) {
        try {
            // No dialog is shown for an activity that is already finishing.
            if (!this.isFinishing()) {
                if (null == dialog) {
                    // One Dialog per activity is created on first use and then reused; later calls
                    // reset the content view and text before showing it again.
                    dialog = new Dialog(this, R.style.CustomProgressDialog);
                    dialog.setContentView(R.layout.pro_dialog_layout_view);
                    TextView progressTxt = dialog.getWindow().findViewById(R.id.progress_tv);
                    // Concatenating with an empty string turns a null msg into the text null
                    // instead of throwing.
                    progressTxt.setText("" + msg);
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    dialog.setContentView(R.layout.pro_dialog_layout_view);
                    dialog.setCancelable(true);
                    TextView progressTxt = dialog.getWindow().findViewById(R.id.progress_tv);
                    progressTxt.setText("" + msg);
                    dialog.show();
                }
                // Each show schedules its own dismiss 30000 ms later, even if closeLoadingDialog
                // is never called; an earlier show's pending dismiss is dropped.
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 30000);
            }

        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed and swallowed, so
            // callers never see it.
            e.printStackTrace();
        }
    }

    /**
     * the function to close the dialog
     * call it while at the complete
     */
    public void closeLoadingDialog() {
        // Only dismisses; the queued auto-dismiss message stays and later finds the dialog hidden.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //点击屏幕隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called only for touches no view consumed, and the keyboard is hidden only when the
        // focused view is attached to a window.
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            //隐藏键盘
            DisplayUtil.hideSoftKeyboard(getCurrentFocus());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so a change to the flag takes effect when a screen comes
        // back; each screen holds at most one printer.
        if (MyApp.getInstance().isEnableShowLog && null == hlViewPrinter) {
            hlViewPrinter = new HlViewPrinter(this);
            HlLogManager.getInstance().addPrinter(hlViewPrinter);
        } else if (!MyApp.getInstance().isEnableShowLog && null != hlViewPrinter) {
            HlLogManager.getInstance().removePrinter(hlViewPrinter);
            // The printer is released after it is unregistered, and the field is cleared so a
            // later resume can create a new one.
            hlViewPrinter.release();
            hlViewPrinter = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this screen's printer on destroy, also when the flag went off while it was
        // in the background.
        if (null != hlViewPrinter) {
            HlLogManager.getInstance().removePrinter(hlViewPrinter);
            hlViewPrinter = null;
        }
    }
}
