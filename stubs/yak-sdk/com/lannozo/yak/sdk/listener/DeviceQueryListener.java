// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

import com.lannozo.yak.sdk.bean.BaseCommandBean;

/** The band's answer to a query. */
public interface DeviceQueryListener {
    void onResult(BaseCommandBean bean);
}
