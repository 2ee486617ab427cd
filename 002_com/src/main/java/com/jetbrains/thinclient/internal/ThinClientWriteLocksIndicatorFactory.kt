package com.jetbrains.thinclient.internal

import com.intellij.openapi.wm.StatusBarWidgetFactory

/** The status bar widget that shows when the backend holds the write lock. */
class ThinClientWriteLocksIndicatorFactory : StatusBarWidgetFactory {
  /**
   * This id has to be unique among the status bar widget factories.
   */
  override fun getId(): String = "ThinClientWriteLocks"

  override fun getDisplayName(): String = "Backend write locks"
}
