// Stand-in for the MPAndroidChart library in this project, written from the app's calls:
// it holds what it is given and draws nothing but its no-data text.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {
    private Drawable mIcon;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y);
        mIcon = icon;
    }

    public Drawable getIcon() { return mIcon; }
}
