// Stand-in for the host platform: whether the new UI is on (the override of this session, else the saved choice).
package com.intellij.ui

object ExperimentalUI {
  @JvmStatic
  fun isNewUI(): Boolean = NewUiValue.override ?: java.lang.Boolean.parseBoolean(System.getProperty("ide.experimental.ui", "true"))

  @JvmStatic
  fun setNewUI(value: Boolean) {
    System.setProperty("ide.experimental.ui", value.toString())
  }
}
