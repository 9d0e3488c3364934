// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

/** Firmware update progress, told on the main thread. */
public interface DfuProgressListener {
    void onDfuStart();

    /** percent: 0 to 100. */
    void onDfuProgress(int percent);

    void onDfuComplete();

    void onDfuError(String message, Error error);
}
