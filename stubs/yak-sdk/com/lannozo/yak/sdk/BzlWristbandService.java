// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's service as the manifest declares it; the link itself is kept by YakService. */
public class BzlWristbandService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
