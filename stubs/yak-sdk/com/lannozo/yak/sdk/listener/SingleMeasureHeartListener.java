// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

/** Heart-rate values while measuring; -1 when the measurement ends. */
public interface SingleMeasureHeartListener {
    void onResult(int value);
}
