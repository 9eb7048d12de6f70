/*
 * Holds a single-thread executor, so its tasks run one at a time, in order.
 */
package utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AsyncExecutor {
    public final Executor executor = Executors.newSingleThreadExecutor();
}
