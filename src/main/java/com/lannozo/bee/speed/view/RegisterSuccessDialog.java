/*
 * Shows a dialog with the given nickname and a login button whose click handler is supplied by the
 * caller.
 */
package com.lannozo.bee.speed.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannozo.bee.speed.R;

public class RegisterSuccessDialog extends Dialog {

    private String nickname;
    private View.OnClickListener listener;

    public RegisterSuccessDialog(Context context, String nickname) {
        super(context, R.style.custom_dialog);
        this.nickname = nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_success);
        // The back key and outside taps cannot close it, so closing is left to the login handler
        // or the caller.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The listener is read only here, when onCreate runs, normally on the first show.
        // setListener must come before that, and a null listener leaves the button without a
        // handler.
        findViewById(R.id.btn_login).setOnClickListener(listener);
        ((TextView)findViewById(R.id.tv_nickname)).setText(nickname);
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }
}
