/*
 * Builds a Thread that runs a Kotlin Function0 block and can set the thread's daemon status,
 * priority, name and context class loader and start it. startThreadDefault first replaces the
 * arguments marked in a bitmask with defaults.
 */
package app.thread2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadUtils {
    // Each bit set in mask replaces the matching argument with its default value.
    public static Thread startThreadDefault(boolean start, boolean daemon, ClassLoader contextClassLoader, String name, int priority, Function0 block, int mask, Object marker) {
        // Bits 1, 2, 4, 8 and 16 reset start to true, daemon to false, loader and name to null,
        // and priority to -1. For example, mask 17 starts the thread and leaves its priority
        // untouched.
        if ((mask & 1) != 0) {
            start = true;
        }

        if ((mask & 2) != 0) {
            daemon = false;
        }

        if ((mask & 4) != 0) {
            contextClassLoader = null;
        }

        if ((mask & 8) != 0) {
            name = null;
        }

        if ((mask & 16) != 0) {
            priority = -1;
        }

        return startThread(start, daemon, contextClassLoader, name, priority, block);
    }

    public static final Thread startThread(boolean start, boolean daemon, ClassLoader contextClassLoader, String name, int priority, Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");

        Thread thread = new Thread() {
            @Override
            public void run() {
                block.invoke();
            }
        };

        if (daemon) {
            thread.setDaemon(true);
        }

        // Zero or negative values, including the default -1, keep the inherited priority; values
        // above Thread.MAX_PRIORITY make setPriority throw.
        if (priority > 0) {
            thread.setPriority(priority);
        }

        if (name != null) {
            thread.setName(name);
        }

        if (contextClassLoader != null) {
            thread.setContextClassLoader(contextClassLoader);
        }

        // When start is false, the caller gets an unstarted thread and must start it.
        if (start) {
            thread.start();
        }

        return thread;
    }
}
