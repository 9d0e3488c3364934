// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

/** Connection changes, told on the main thread. */
public interface ConnectorListener {
    void onConnect();

    void onDisconnect();

    /** code: the GATT status of the failed attempt. */
    void onConnectFailed(int code);
}
