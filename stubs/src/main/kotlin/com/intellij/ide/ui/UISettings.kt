// Stand-in for the host platform: the UI settings; help tooltips are on unless the system property ide.helptooltip.enabled is false.
package com.intellij.ide.ui

class UISettings {
  companion object {
    /** The fractional-metrics hint of the editor's text; the settings page is not here, so off. */
    @JvmStatic
    fun getEditorFractionalMetricsHint(): Any = java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF

    @JvmStatic
    val isIdeHelpTooltipEnabled: Boolean
      get() = System.getProperty("ide.helptooltip.enabled", "true").toBoolean()
  }
}
