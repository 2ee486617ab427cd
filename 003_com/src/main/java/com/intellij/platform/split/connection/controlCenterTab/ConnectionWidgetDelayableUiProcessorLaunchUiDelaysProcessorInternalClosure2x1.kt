/*
 * Repeatedly occupies the EDT for uiDelay, then waits one second off it, looping until the
 * coroutine is cancelled. A null delay returns at once without blocking.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

internal class ConnectionWidgetDelayableUiProcessorLaunchUiDelaysProcessorInternalClosure2x1 : suspend (Duration?) -> Unit {
    override suspend fun invoke(uiDelay: Duration?) {
        if (uiDelay == null) return
        // Sleep slices are capped at 100 ms so cancellation is seen promptly: a 250 ms delay
        // sleeps about three 100 ms slices, overshooting to roughly 300 ms.
        val threadSleepDelay = minOf(
            uiDelay.toLong(DurationUnit.MILLISECONDS),
            100
        )
        while (true) {
            coroutineScope {
                val innerScope = this
                withContext(Dispatchers.EDT) {
                    // Keeps the EDT busy for uiDelay, checking for cancellation between sleeps
                    val start = System.nanoTime()
                    while (System.nanoTime() < start + uiDelay.inWholeNanoseconds) {
                        innerScope.ensureActive()
                        Thread.sleep(threadSleepDelay)
                    }
                }
            }
            // Yields the EDT for a second between blocks; the loop ends only when cancellation is
            // thrown here or by ensureActive.
            delay(1.seconds)
        }
    }
}
