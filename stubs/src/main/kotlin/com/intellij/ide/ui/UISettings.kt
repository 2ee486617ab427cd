// Stand-in for the host platform: the UI settings; help tooltips are on unless the system property ide.helptooltip.enabled is false.
package com.intellij.ide.ui

class UISettings {
  companion object {
    @JvmStatic
    val isIdeHelpTooltipEnabled: Boolean
      get() = System.getProperty("ide.helptooltip.enabled", "true").toBoolean()
  }
}
