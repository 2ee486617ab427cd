/*
 * Holds one signal of untyped values as a service; getInstance returns that service, so every
 * caller fires and advises the same signal.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.Signal

/** Fires when the session is terminated. */
@Service
class TerminationSignalSource {
  private val signal = Signal<Any?>()

  fun signal(): Signal<Any?> = signal

  companion object {
    fun getInstance(): TerminationSignalSource = service()
  }
}
