// Stand-in for the HlLog library (org.hl.hllog) in this project, written from the app's calls.
package org.hl.hllog.printer;

import android.app.Activity;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.hl.hllog.HlLogConfig;

/** Shows the printed lines in a scrolling text laid over the bottom of the activity's content. */
public class HlViewPrinter implements IHlLogPrinter {
    private final Activity activity;
    private final TextView logView;
    private final FrameLayout content;

    public HlViewPrinter(Activity activity) {
        this.activity = activity;
        logView = new TextView(activity);
        logView.setBackgroundColor(0x99000000);
        logView.setTextColor(Color.WHITE);
        logView.setMaxLines(12);
        logView.setMovementMethod(new ScrollingMovementMethod());
        content = activity.findViewById(android.R.id.content);
        content.addView(logView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void print(HlLogConfig config, int level, String tag, String msg) {
        activity.runOnUiThread(() -> {
            // Each line but the first starts on a new one, so no empty line is left under the last.
            logView.append((logView.length() == 0 ? "" : "\n") + tag + ": " + msg);
            if (logView.getLayout() != null) {
                // Scrolls past the lines above the last maxLines; the view's height may not be laid out yet.
                int lines = logView.getLineCount();
                int y = logView.getLayout().getLineTop(lines) - logView.getLayout().getLineTop(Math.min(lines, logView.getMaxLines()));
                logView.scrollTo(0, y);
            }
        });
    }

    /** Takes the log view off the activity. */
    public void release() {
        content.removeView(logView);
    }
}
