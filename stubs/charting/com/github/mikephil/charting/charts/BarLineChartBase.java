// Stand-in for the MPAndroidChart library in this project, written from the app's calls:
// it holds what it is given and draws nothing but its no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    /**
     * Both axes are plain YAxis objects with no side set, unlike MPAndroidChart, which builds them
     * with AxisDependency LEFT and RIGHT.
     */
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private int mMaxVisibleValueCount = 100;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawGridBackground;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public int getMaxVisibleValueCount() { return mMaxVisibleValueCount; }
    public void setMaxVisibleValueCount(int count) { mMaxVisibleValueCount = count; }
    public boolean isPinchZoomEnabled() { return mPinchZoom; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isDrawGridBackgroundEnabled() { return mDrawGridBackground; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
}
