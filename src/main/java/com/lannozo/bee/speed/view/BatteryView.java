/*
 * Draws a battery icon scaled to the view's size: a white outline, a solid terminal taking the
 * right tenth of the width, and a white bar inside whose length follows the power percentage.
 * setPower stores the level and asks for a redraw.
 */
package com.lannozo.bee.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outline with a terminal, filled to the power level (0 to 100).
 */
public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        this.power = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A tenth of the height, but never under one pixel: a view 40 px high gets a 4 px stroke.
        float stroke = Math.max(1f, h / 10f);
        float head = w / 10f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, w - head - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - head, h / 4, w, h * 3 / 4, paint);
        float inner = 2 * stroke;
        // The bar is inset by two strokes. At w 100, h 40: head 10, inner 8, and power 50 runs the
        // bar from x 8 to 8 + (100 - 10 - 16) * 0.5, which is 45.
        canvas.drawRect(inner, inner, inner + (w - head - 2 * inner) * power / 100f, h - inner, paint);
    }
}
