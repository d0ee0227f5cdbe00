package raltetia.AutoPickupPlus.mlib.data.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Polls the files of the bound config objects and has the binder rebind a file that was edited on disk.
 */
public class ConfigWatcher {

    private static final long POLL_MILLIS = 1000;

    private final ConfigBinder binder;
    private final ScheduledExecutorService scheduler;
    private final Consumer<String> logger;
    private volatile List<Class<?>> watched = Collections.emptyList();
    private ScheduledFuture<?> task;

    public ConfigWatcher(ConfigBinder binder, ScheduledExecutorService scheduler, Consumer<String> logger) {
        this.binder = binder;
        this.scheduler = scheduler;
        this.logger = logger;
    }

    public synchronized void start() {
        if (task != null) return;
        task = scheduler.scheduleWithFixedDelay(this::poll, POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** Takes the binder's current config types into the watch set. */
    public void refreshRegistrations() {
        watched = new ArrayList<>(binder.boundTypes());
    }

    public synchronized void close() {
        if (task != null) task.cancel(false);
    }

    private void poll() {
        for (Class<?> type : watched) {
            // A failure is logged per file: an exception escaping would stop the scheduled polling.
            try {
                if (binder.changedOnDisk(type)) {
                    logger.accept("Config file of " + type.getSimpleName() + " changed on disk - reloading");
                    binder.reloadConfigObject(type);
                }
            } catch (RuntimeException e) {
                logger.accept("Config reload of " + type.getSimpleName() + " failed: " + e.getMessage());
            }
        }
    }
}
