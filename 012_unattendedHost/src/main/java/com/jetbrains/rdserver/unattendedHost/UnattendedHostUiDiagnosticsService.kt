/*
 * At creation it subscribes a listener to IDE performance events on the application message bus.
 * The unresponsive flag is static and volatile, so a write from one thread is seen by readers on
 * any other.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.diagnostic.IdePerformanceListener
import com.intellij.openapi.application.ApplicationManager

/** Tells whether the backend answers: during a UI freeze it does not. */
class UnattendedHostUiDiagnosticsService {
  init {
    register()
  }

  private fun register() {
    ApplicationManager.getApplication().messageBus.connect().subscribe(IdePerformanceListener.TOPIC, UnattendedHostUiDiagnosticsServiceRegisterClosure())
  }

  companion object {
    @Volatile
    private var unresponsive: Boolean = false

    @JvmStatic
    fun isBackendUnresponsive(): Boolean = unresponsive

    @JvmStatic
    fun setBackendUnresponsive(value: Boolean) {
      unresponsive = value
    }
  }
}
