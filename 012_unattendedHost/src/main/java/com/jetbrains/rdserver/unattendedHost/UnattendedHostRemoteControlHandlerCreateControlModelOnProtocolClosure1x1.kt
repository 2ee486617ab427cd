/*
 * Waits the given number of milliseconds inside a coroutine, then calls the application's
 * no-argument exit.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.ApplicationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal class UnattendedHostRemoteControlHandlerCreateControlModelOnProtocolClosure1x1(private val delayMillis: Int) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Cancelling the coroutine during this wait means exit is never reached.
    delay(delayMillis.milliseconds)
    ApplicationManager.getApplication().exit()
  }
}
