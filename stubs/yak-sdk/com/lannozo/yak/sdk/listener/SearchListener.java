// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

import com.lannozo.yak.sdk.bean.SearchResultBean;

/** Scan results, then the end of the scan, told on the main thread. */
public interface SearchListener {
    void onDeviceFounded(SearchResultBean resultBean);

    void onSearchStopped();
}
