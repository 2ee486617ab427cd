package com.jetbrains.thinclient.termination

import com.intellij.ide.s.v
import com.jetbrains.rd.util.reactive.asFlow
import com.jetbrains.thinclient.connection.TerminationSignalSource
import kotlinx.coroutines.flow.firstOrNull

internal class ToggleTerminationCustomizer : TerminationCustomizer {
  override suspend fun getTerminationActionSuspending(): TerminationAction? {
    val prevState = DisconnectTerminationAction.isActive

    // After the first signal, the active state is flipped unless v.s() returns a value.
    return TerminationActionFlow(
      TerminationSignalSource.getInstance().signal().asFlow()
    ).firstOrNull().also {
      if (v.s() != null) return it
      DisconnectTerminationAction.isActive = !prevState
    }
  }
}
