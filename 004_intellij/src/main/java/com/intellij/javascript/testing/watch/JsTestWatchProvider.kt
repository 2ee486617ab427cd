package com.intellij.javascript.testing.watch

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Reads and writes the watch mode of the run configurations of one class, for the watch toggle of
 * the test console.
 */
interface JsTestWatchProvider<T : RunConfiguration> {
  /**
   * The class whose configurations this provider reads and writes.
   */
  val runConfigurationClass: Class<T>

  fun isWatchEnabled(runConfiguration: T): Boolean

  fun setWatchEnabled(runConfiguration: T, enabled: Boolean)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<JsTestWatchProvider<*>> = ExtensionPointName.create("JavaScript.testWatchProvider")
  }
}
