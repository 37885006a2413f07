/*
 * Runs submitted tasks on one process-wide pool of 15 threads; tasks beyond that number wait in
 * the pool's unbounded queue in submission order.
 */
package cn.weltavex.mechef.imgcrop;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// *****************************************************
//
// @file       GLRequestExecutor.java
// @brief      异步任务线程池
// @note
// *****************************************************

public class GLRequestExecutor {
    private static final int THREAD_NUMBER = 15;
    private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

    public static void doAsync(Runnable command) {
        threadPool.execute(command);
    }
}
