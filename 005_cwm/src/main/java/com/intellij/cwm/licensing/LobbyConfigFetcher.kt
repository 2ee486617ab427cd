/*
 * Supplies a lobby server configuration as a suspending function, waiting on the settings'
 * current-config flow for the first non-default value.
 */
package com.intellij.cwm.licensing

import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class LobbyConfigFetcher(val settings: CodeWithMeSystemSettings) : suspend (CoroutineScope) -> LobbyServerConfiguration {
    override suspend fun invoke(scope: CoroutineScope): LobbyServerConfiguration {
        // Suspends until a non-default configuration is emitted; if the flow completes first, this
        // throws NoSuchElementException.
        return settings.currentConfig.first {
            !it.isDefault
        }
    }
}
