// Stand-in for the MPAndroidChart library in this project, written from the app's calls:
// it holds what it is given and draws nothing but its no-data text.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
