/*
 * Suspend closure that binds the console filter host to its model, then, if the flow guard is
 * non-null, stores the earlier init state plus one.
 */
package com.jetbrains.rdserver.filters

import com.jetbrains.rdserver.actions.ActionTimestamp
import kotlinx.coroutines.CoroutineScope

internal class BackendConsoleFilterHostClosure(private val host: BackendConsoleFilterHost) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Read before binding, so a state of 4 read here is stored as 5 even if bindWithModel changed
    // it.
    val currentState = BackendConsoleFilterHost.getInitState()
    host.bindWithModel()
    // Advance the shared state counter once the model is bound
    if (ActionTimestamp.flowGuard() != null) BackendConsoleFilterHost.setInitState(currentState
                                                                           + 1
    )
  }
}
