package com.normerio.utils

import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** Thread checks for logs, and a background scheduler for delayed tasks. */
object ThreadUtils {
    @get:JvmName("helperAlias")
    val helper: ThreadUtils get() = this
    @get:JvmName("instanceAlias")
    val instance: ThreadUtils get() = this

    private val scheduler: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "schedule-thread").apply { isDaemon = true } }
    }

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun getThreadName(): String = Thread.currentThread().name

    /** Runs the task once on the background scheduler after the delay in milliseconds. */
    fun schedule(task: Runnable, delayMillis: Long): ScheduledFuture<*> =
        scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS)
}
