/*
 * Builds one fixed-size pool of daemon worker threads when the class loads and hands it out as a
 * plain Executor, so every caller shares the same threads and the same unbounded queue. Threads
 * are named app-worker-N and never keep the process alive. Because core threads may time out, a
 * thread dies after 30 idle seconds and is started again when a new task arrives.
 */
package e.core.base.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用的后台线程池（I/O、网络、图片处理），所有后台任务共用
 */
public final class ExecutorHolder {

    /**
     * Clamped to the range 2 to 4: eight cores give 4, and one core gives 2.
     */
    private static final int CORE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    private static final ExecutorService EXECUTOR;

    static {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "app-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE, CORE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    private ExecutorHolder() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
