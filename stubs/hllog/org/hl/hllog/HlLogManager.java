// Stand-in for the HlLog library (org.hl.hllog) in this project, written from the app's calls.
package org.hl.hllog;

import org.hl.hllog.printer.IHlLogPrinter;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HlLogManager {
    private static final HlLogManager INSTANCE = new HlLogManager();

    private HlLogConfig config;
    private final List<IHlLogPrinter> printers = new CopyOnWriteArrayList<>();

    public static HlLogManager getInstance() {
        return INSTANCE;
    }

    public void init(HlLogConfig config, IHlLogPrinter[] printers) {
        this.config = config;
        this.printers.clear();
        this.printers.addAll(Arrays.asList(printers));
    }

    public HlLogConfig getConfig() {
        return config;
    }

    public List<IHlLogPrinter> getPrinters() {
        return printers;
    }

    public void addPrinter(IHlLogPrinter printer) {
        printers.add(printer);
    }

    public void removePrinter(IHlLogPrinter printer) {
        printers.remove(printer);
    }
}
