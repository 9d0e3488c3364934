// Stand-in for the HlLog library (org.hl.hllog) in this project, written from the app's calls.
package org.hl.hllog;

import android.util.Log;

import org.hl.hllog.printer.IHlLogPrinter;

public class HlLog {

    public static void d(String msg) {
        HlLogConfig config = HlLogManager.getInstance().getConfig();
        if (config == null || !config.isOpen()) return;
        for (IHlLogPrinter printer : HlLogManager.getInstance().getPrinters()) {
            printer.print(config, Log.DEBUG, config.getTag(), msg);
        }
    }
}
