package com.jetbrains.thinclient.connection

import com.intellij.openapi.wm.StatusBarWidgetFactory

/** The status bar widget that shows the state of the connection to the host. */
class ThinClientStatusWidget : StatusBarWidgetFactory {
  /**
   * This id has to be unique among the status bar widget factories.
   */
  override fun getId(): String = "ThinClientStatus"

  override fun getDisplayName(): String = "Connection to host"
}
