/*
 * Holds one signal of TerminationAction values as a service, so every caller that goes through
 * getInstance fires and advises the same signal.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.thinclient.termination.TerminationAction

/** Fires the action to take once the connection ends. */
@Service
class ConnectionSignalSource {
  private val signal = Signal<TerminationAction>()

  fun signal(): Signal<TerminationAction> = signal

  companion object {
    fun getInstance(): ConnectionSignalSource = service()
  }
}
