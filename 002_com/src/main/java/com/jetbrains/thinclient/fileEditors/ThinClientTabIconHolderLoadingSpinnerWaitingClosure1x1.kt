/*
 * Suspend lambda taking a coroutine scope that waits for the holder's configured delay.
 */
package com.jetbrains.thinclient.fileEditors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ThinClientTabIconHolderLoadingSpinnerWaitingClosure1x1(
  private val holder: ThinClientTabIconHolder,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The wait can be cancelled, and a delay of zero or less returns at once.
        delay(holder.getDelayFromRegistry())
    }
}
