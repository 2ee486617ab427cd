/*
 * Gets the termination action by waiting for the first value from the connection signal source and
 * returning it, so the caller suspends until that signal arrives.
 */
package com.jetbrains.thinclient.termination

import com.jetbrains.rd.util.reactive.asFlow
import com.jetbrains.thinclient.connection.ConnectionSignalSource
import kotlinx.coroutines.flow.first

internal class ConnectionTerminationCustomizer : TerminationCustomizer {
  override suspend fun getTerminationActionSuspending(): TerminationAction? {
    return ConnectionSignalSource.getInstance().signal().asFlow().first()
  }
}
