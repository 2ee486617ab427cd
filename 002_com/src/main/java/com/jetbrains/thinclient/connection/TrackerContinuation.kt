/*
 * Suspend wrapper that returns the result of SolutionTracker.track untyped.
 */
package com.jetbrains.thinclient.connection

internal class TrackerContinuation(
    private val tracker: SolutionTracker
) {
    suspend fun invokeSuspend(): Any? {
        return tracker.track()
    }
}
