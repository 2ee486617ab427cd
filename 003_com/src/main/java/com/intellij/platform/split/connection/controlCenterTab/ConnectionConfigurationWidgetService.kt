package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service

/** Whether the connection configuration tab is offered (in internal mode) and whether its configuration is switched on. */
@Service(Service.Level.APP)
class ConnectionConfigurationWidgetService {
  /**
   * Volatile so a change made on one thread is seen by readers on others.
   */
  @Volatile
  private var enabled = false

  /**
   * Offered only when the application runs in internal mode.
   */
  fun isAvailable(): Boolean = ApplicationManager.getApplication().isInternal

  fun isEnabled(): Boolean = enabled

  fun setEnabled(enabled: Boolean) {
    this.enabled = enabled
  }
}
