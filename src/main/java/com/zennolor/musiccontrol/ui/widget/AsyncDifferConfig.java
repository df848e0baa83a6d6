/*
 * Holds the main executor, the background executor and the item comparison callback that a list
 * differ needs, and is built through the nested Builder. When the builder has no background
 * executor, build returns one two-thread pool that is shared by every config built that way. That
 * pool is created on first use under a static lock. The main executor and the callback are passed
 * through as the builder holds them.
 */
package com.zennolor.musiccontrol.ui.widget;

import androidx.recyclerview.widget.DiffUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

public final class AsyncDifferConfig<T> {

    /**
     * Holds the constructor's mainExecutor argument, and is what getMainExecutor returns.
     */
    private final Executor oldExecutor;
    /**
     * Holds the constructor's backgroundExecutor argument, and is what getBackgroundExecutor
     * returns.
     */
    private final Executor newExecutor;
    private final DiffUtil.ItemCallback<T> diffCallback;

    public final Executor getBackgroundExecutor() {
        return newExecutor;
    }

    public final DiffUtil.ItemCallback<T> getDiffCallback() {
        return diffCallback;
    }

    public final Executor getMainExecutor() {
        return oldExecutor;
    }

    private AsyncDifferConfig(Executor mainExecutor, Executor backgroundExecutor, DiffUtil.ItemCallback<T> diffCallback) {
        this.oldExecutor = mainExecutor;
        this.newExecutor = backgroundExecutor;
        this.diffCallback = diffCallback;
    }

    public static final class Builder<T> {
        public static final Companion DEFAULT_CALLBACK_EXECUTOR_HOLDER = new Companion();
        /**
         * Static, so the pool created by the first build without a background executor is reused
         * by all later such builds, across Builder instances and element types.
         */
        private static Executor sharedExecutor;
        private static final ReentrantLock sharedLock = new ReentrantLock();

        public Builder(DiffUtil.ItemCallback<T> diffCallback) {
            Intrinsics.checkNotNullParameter(diffCallback, "diffCallback");
            this.diffCallback = diffCallback;
        }

        private final DiffUtil.ItemCallback<T> diffCallback;

        private Executor mainExecutor;
        private Executor backgroundExecutor;

        public final AsyncDifferConfig<T> build() {
            Executor backgroundThreadExecutor;
            Executor createdExecutor;
            if (this.backgroundExecutor == null) {
                // Lazily create the shared background pool under the lock.
                ReentrantLock sharedLock = Builder.sharedLock;
                // Holding the lock makes the null check and the creation one step, so two threads
                // that build at the same time cannot each create a pool.
                sharedLock.lock();
                try {
                    Executor sharedBackgroundExecutor = Builder.sharedExecutor;
                    if (sharedBackgroundExecutor == null) {
                        // A fixed pool of two threads, so at most two tasks run at once across all
                        // configs that share it.
                        sharedBackgroundExecutor = Executors.newFixedThreadPool(2);
                        sharedExecutor = sharedBackgroundExecutor;
                    }

                    createdExecutor = sharedBackgroundExecutor;
                } finally {
                    sharedLock.unlock();
                }

                backgroundThreadExecutor = createdExecutor;
            } else {
                backgroundThreadExecutor = this.backgroundExecutor;
            }

            Executor mainThreadExecutor = this.mainExecutor;
            Intrinsics.checkNotNullExpressionValue(backgroundThreadExecutor, "backgroundThreadExecutor");
            DiffUtil.ItemCallback<T> diffCallback = this.diffCallback;
            Executor resolvedBackgroundExecutor = backgroundThreadExecutor;
            return new AsyncDifferConfig<>(mainThreadExecutor, resolvedBackgroundExecutor, diffCallback);
        }

        public static final class Companion {

            private Companion() {
            }
        }
    }
}
