/*
 * Creates threads through the default executor thread factory and prefixes each name with a fixed
 * string.
 */
package app.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory
        implements ThreadFactory {
    private final String prefix;
    private final ThreadFactory factory;

    public NamedThreadFactory(@NonNull String prefix) {
        this.prefix = prefix;
        factory = Executors.defaultThreadFactory();
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = factory.newThread(r);
        // Example: prefix "io" and default name "pool-1-thread-2" give "io pool-1-thread-2".
        thread.setName(prefix + ' ' + thread.getName());
        return thread;
    }
}
