// Stand-in for the HlLog library (org.hl.hllog) in this project, written from the app's calls.
package org.hl.hllog.printer;

import org.hl.hllog.HlLogConfig;

public interface IHlLogPrinter {
    void print(HlLogConfig config, int level, String tag, String msg);
}
