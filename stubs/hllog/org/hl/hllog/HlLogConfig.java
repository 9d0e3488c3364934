// Stand-in for the HlLog library (org.hl.hllog) in this project, written from the app's calls.
package org.hl.hllog;

public class HlLogConfig {
    private boolean open;
    private String tag;

    public HlLogConfig setOpen(boolean open) {
        this.open = open;
        return this;
    }

    public HlLogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** The app asks for depth 0: no stack trace lines are printed. */
    public HlLogConfig setTraceDeep(int traceDeep) {
        return this;
    }

    public boolean isOpen() {
        return open;
    }

    public String getTag() {
        return tag;
    }
}
