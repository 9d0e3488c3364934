// Stand-in for the HlLog library (org.hl.hllog) in this project, written from the app's calls.
package org.hl.hllog.printer;

import android.util.Log;

import org.hl.hllog.HlLogConfig;

/** Prints to android.util.Log. */
public class HlconSolePrinter implements IHlLogPrinter {

    @Override
    public void print(HlLogConfig config, int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
