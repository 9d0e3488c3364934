package com.lannozo.bee.speed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Progress ring with its value in the middle. The full ring is the layout's android:max (100 when absent).
 */
public class CircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int maxValue;
    private float value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        maxValue = a.getInt(0, 100);
        a.recycle();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = drawRing(this, canvas, paint, oval, 10f, value / maxValue);
        paint.setTextSize(size / 5);
        canvas.drawText(new DecimalFormat("#.#").format(value), getWidth() / 2f,
                getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /**
     * Draws a faint full ring and, over it, the given fraction of it in white, a stroke of size /
     * strokeParts wide; leaves the paint set for centred white text and returns the ring's size.
     */
    static float drawRing(View view, Canvas canvas, Paint paint, RectF oval, float strokeParts, float fraction) {
        float size = Math.min(view.getWidth(), view.getHeight());
        float stroke = size / strokeParts;
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        oval.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2, cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, -90, 360f * fraction, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        return size;
    }
}
