// Stand-in for the HlLog library (org.hl.hllog) in this project, written from the app's calls.
package org.hl.hllog.printer;

import android.content.Context;
import android.util.Log;

import org.hl.hllog.HlLogConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends each line to hllog.txt in the app's files folder. */
public class HlLogFilePrinter implements IHlLogPrinter {
    private static final String FILE_NAME = "hllog.txt";

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public synchronized void print(HlLogConfig config, int level, String tag, String msg) {
        try (FileWriter writer = new FileWriter(new File(filesDir(), FILE_NAME), true)) {
            writer.write(format.format(new Date()) + " " + "VDIWEA".charAt(level - Log.VERBOSE)
                    + "/" + tag + ": " + msg + "\n");
        } catch (Exception e) {
            Log.e(tag, "cannot write the log file", e);
        }
    }

    /** The library is given no context, so the running Application is asked for its folder. */
    private static File filesDir() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        return app.getFilesDir();
    }
}
