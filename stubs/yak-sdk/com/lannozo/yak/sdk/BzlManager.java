// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk;

import android.app.Application;

/** Entry point: init once at start, then getYakService() for every call to the band. */
public class BzlManager {

    private static final BzlManager instance = new BzlManager();
    private YakService yakService;

    public static BzlManager getInstance() {
        return instance;
    }

    /** The service lives for the rest of the process, with its listeners; a later init only gives it the new application. */
    public void init(Application application) {
        if (yakService == null) {
            yakService = new YakService();
        }
        yakService.context = application;
    }

    public YakService getYakService() {
        return yakService;
    }
}
