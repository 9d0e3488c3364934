/*
 * Draws a progress ring through CircleProgress.drawRing with a stroke one twentieth of its size,
 * then text centred in it. Each setter stores its value and asks for a redraw. Progress changes
 * only through stopAnim, and the ring shows progress divided by maxProgress. In oxygen mode a
 * smaller caption is drawn under the main text.
 */
package com.lannozo.bee.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Measuring ring: progress out of maxProgress, a reading in the middle ("--" while there is none)
 * and, in oxygen mode (setOxyCh(true)), a caption under it.
 */
public class TmpCustomCircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;
    private String oxyDescStr;
    private boolean oxyCh;
    private String tmpTxt;

    public TmpCustomCircleProgressBar(Context context) {
        super(context);
    }

    public TmpCustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setOxyDescStr(String oxyDescStr) {
        this.oxyDescStr = oxyDescStr;
        invalidate();
    }

    public void setOxyCh(boolean oxyCh) {
        this.oxyCh = oxyCh;
        invalidate();
    }

    public void setTmpTxt(String tmpTxt) {
        this.tmpTxt = tmpTxt;
        invalidate();
    }

    /**
     * Holds the ring at its current progress.
     */
    public void stopAnim() {
        stopAnim(progress);
    }

    /**
     * Holds the ring at the given progress.
     */
    public void stopAnim(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Casting to float keeps integer division from cutting the fraction to 0: a progress of 45
        // out of 100 gives 0.45, an arc of 162 degrees.
        float size = CircleProgress.drawRing(this, canvas, paint, oval, 20f, (float) progress / maxProgress);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setTextSize(size / 5);
        // The baseline sits on the centre, so the reading is drawn just above the middle, which
        // leaves room below it for the caption.
        canvas.drawText(tmpTxt == null ? "--" : tmpTxt, cx, cy, paint);
        if (oxyCh) {
            paint.setTextSize(size / 12);
            // The caption is a twelfth of the ring size, with its baseline a sixth of the size
            // below the centre: for a 240 px ring the reading is 48 px and the caption is 20 px,
            // drawn 40 px lower.
            canvas.drawText(oxyDescStr, cx, cy + size / 6, paint);
        }
    }
}
