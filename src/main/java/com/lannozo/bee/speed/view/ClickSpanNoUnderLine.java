package com.lannozo.bee.speed.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text in the given colour without underline; subclasses handle onClick.
 */
public abstract class ClickSpanNoUnderLine extends ClickableSpan {

    private final int color;

    public ClickSpanNoUnderLine(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
