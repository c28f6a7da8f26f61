/*
 * Groups three executors: one thread that runs database tasks one at a time in submission order, a
 * cached pool for other work, and the main thread.
 */
package com.fentera.jpj.repository.local

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 数据库读写用单线程，其他耗时计算用工作线程池，结果回到主线程。
 */
class AppExecutors(
    val diskIO: Executor = Executors.newSingleThreadExecutor(),
    val mainThread: Executor = MainThreadExecutor(),
    val workerThread: Executor = Executors.newCachedThreadPool()
) {
    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // Queues the task on the main looper, so it runs later even when called from the main
            // thread.
            handler.post(command)
        }
    }
}
