// Stand-in for the MPAndroidChart library in this project, written from the app's calls:
// it holds what it is given and draws nothing but its no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T mData;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.BLACK;
    private boolean mTouchEnabled = true;
    private final ComponentBase mDescription = new ComponentBase();
    private final ComponentBase mLegend = new ComponentBase();
    private final XAxis mXAxis = new XAxis();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() { return mData; }
    public void setData(T data) { mData = data; invalidate(); }
    public void clear() { mData = null; invalidate(); }
    /**
     * Empty body here; MPAndroidChart recomputes ranges, offsets and the legend from the data.
     */
    public void notifyDataSetChanged() { }

    public String getNoDataText() { return mNoDataText; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public int getNoDataTextColor() { return mNoDataTextColor; }
    public void setNoDataTextColor(int color) { mNoDataTextColor = color; }
    public boolean isTouchEnabled() { return mTouchEnabled; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public ComponentBase getDescription() { return mDescription; }
    public ComponentBase getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once data is set nothing is drawn, where MPAndroidChart draws the chart; only the
        // no-data text can appear.
        if (mData == null && mNoDataText != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(mNoDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources().getDisplayMetrics()));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
