// Stand-in for the host platform: the gaps around a component of a settings page.
package com.intellij.ui.dsl.gridLayout

data class UnscaledGaps(val top: Int = 0, val left: Int = 0, val bottom: Int = 0, val right: Int = 0) {
  companion object {
    @JvmField
    val EMPTY: UnscaledGaps = UnscaledGaps()
  }
}
