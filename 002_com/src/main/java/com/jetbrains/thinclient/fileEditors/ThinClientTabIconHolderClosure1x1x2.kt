/*
 * Suspend lambda that cancels the captured job when invoked.
 */
package com.jetbrains.thinclient.fileEditors

import kotlinx.coroutines.Job

internal class ThinClientTabIconHolderClosure1x1x2(
  private val loadingSpinnerWaiting: Job,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Cancelling a job that is already cancelled or completed has no effect.
        loadingSpinnerWaiting.cancel()
    }
}
