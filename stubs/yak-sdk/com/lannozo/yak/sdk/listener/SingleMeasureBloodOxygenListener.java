// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

/** The blood-oxygen result in percent; -1 when the measurement failed. */
public interface SingleMeasureBloodOxygenListener {
    void onResult(int oxy);
}
