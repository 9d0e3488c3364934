/*
 * Shows a consent dialog whose message is built from three string resources. The two document
 * names in it are tinted blue and made tappable, each opening its own activity. Cancel and confirm
 * buttons are wired in initViews once the layout is set. Each button forwards to the registered
 * OnPrivacyClickListener and then cancels the dialog. If no listener was set, both buttons do
 * nothing and the dialog stays open.
 */
package com.lannozo.bee.speed.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.PrivacyActivity;
import com.lannozo.bee.speed.activity.UserProtocalActivity;

public class PrivacyDialogView extends Dialog implements View.OnClickListener{

    /**
     * Receives the user's choice; the dialog calls one of these before cancelling itself, and a
     * back-key dismissal calls neither.
     */
    public interface OnPrivacyClickListener{
        void onAgree();
        void onCancel();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
           case R.id.btn_cancel: /**取消*/
               if(null != onPrivacyClickListener){
                   onPrivacyClickListener.onCancel();
                   cancel();
               }
               break;
           case R.id.btn_confirm: /**确定*/
               if(null != onPrivacyClickListener){
                   onPrivacyClickListener.onAgree();
                   cancel();
               }
               break;

            default:break;
        }


    }

    /**
     * Kept so that string loading and the span click handlers can use it after construction.
     */
    private Context context;
    public PrivacyDialogView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_view);
        initViews();
        // Both names are inserted into the tip text and then found again with indexOf to place the
        // spans, so each name must appear in the formatted result, and only its first match is
        // used.
        String userAgreement = context.getString(R.string.user_agreement);
        String privacyPolicy = context.getString(R.string.privacy_policy);
        String string = context.getString(R.string.first_use_app_tip3, userAgreement, privacyPolicy);
        final SpannableString ss = new SpannableString(string);
        // Two separate colour spans are needed because attaching the same span object a second
        // time only moves it to the new range.
        ForegroundColorSpan foregroundColorSpanUserAgreement = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan foregroundColorSpanPrivacyPolicy = new ForegroundColorSpan(Color.BLUE);
        ss.setSpan(foregroundColorSpanUserAgreement, string.indexOf(userAgreement), string.indexOf(userAgreement) + userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(foregroundColorSpanPrivacyPolicy, string.indexOf(privacyPolicy), string.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyContentTv.setText(ss);

        ClickableSpan clickableSpanUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, UserProtocalActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the superclass link styling and only turns off the underline; the blue
                // comes from the colour span on the same range.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PrivacyActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpanUserAgreement, string.indexOf(userAgreement), string.indexOf(userAgreement) + userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanPrivacyPolicy, string.indexOf(privacyPolicy), string.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Set again so the view receives the string carrying the clickable spans as well as the
        // colours.
        privacyContentTv.setText(ss);

        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan
        // handlers.
        privacyContentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private TextView privacyContentTv;


    /**
     * Must run after setContentView, because findViewById searches the inflated layout, and before
     * privacyContentTv is used.
     */
    private void initViews() {
        privacyContentTv = findViewById(R.id.privacyContentTv);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Can be set before or after the dialog is shown, since onClick reads it only when a button is
     * pressed.
     */
    private OnPrivacyClickListener onPrivacyClickListener;
    public void setOnPrivacyClickListener(OnPrivacyClickListener onPrivacyClickListener){
        this.onPrivacyClickListener = onPrivacyClickListener;
    }

}
