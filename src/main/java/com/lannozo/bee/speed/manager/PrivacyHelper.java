/*
 * Fills a TextView with an agreement sentence in which the user-agreement and privacy-policy
 * titles can be tapped to open UserProtocalActivity or PrivacyActivity from the given activity.
 */
package com.lannozo.bee.speed.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.PrivacyActivity;
import com.lannozo.bee.speed.activity.UserProtocalActivity;
import com.lannozo.bee.speed.view.ClickSpanNoUnderLine;

/**
 * 【APP隐私帮助类】
 */
public class PrivacyHelper {

    /**
     * 动态填充隐私协议Text
     * @param tvPrivacy
     */
    public static void initTextView(TextView tvPrivacy, Activity activity) {

        String haveReadAgree = MyApp.getInstance().getString(R.string.have_read_agree);
        // The spaces and the line break are inside the span, so the padding around the title is
        // colored and tappable too; the leading newline puts the title on a new line.
        String user_agreement = "  \n" + MyApp.getInstance().getString(R.string.user_agreement) + "  ";
        String privacy_policy = MyApp.getInstance().getString(R.string.privacy_policy) + "\n";

        SpannableString agreementSpan = new SpannableString(user_agreement);
        // Each span covers its whole string, from 0 to its length, in color R.color.color_53FDD7.
        agreementSpan.setSpan(new ClickSpanNoUnderLine(MyApp.getInstance().getResources().getColor(R.color.color_53FDD7)) {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, UserProtocalActivity.class));
            }
        }, 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacySpan = new SpannableString(privacy_policy);
        privacySpan.setSpan(new ClickSpanNoUnderLine(MyApp.getInstance().getResources().getColor(R.color.color_53FDD7)) {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, PrivacyActivity.class));
            }
        }, 0, privacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(haveReadAgree).append(agreementSpan).append(privacySpan);
        // Without LinkMovementMethod the TextView does not pass taps to the spans. The transparent
        // highlight stops a colored block from showing while a link is pressed.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setHighlightColor(Color.TRANSPARENT);
        tvPrivacy.setText(spannableStringBuilder);
    }
}
