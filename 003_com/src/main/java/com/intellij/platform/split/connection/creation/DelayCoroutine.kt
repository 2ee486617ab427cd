/*
 * Suspends the calling coroutine for the timeout read from ConnectionSettings each time await
 * runs.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.settings.core.options.ConnectionSettings
import kotlinx.coroutines.delay

internal class DelayCoroutine {
    suspend fun await() =
        delay(ConnectionSettings.getInstance().timeout)
}
