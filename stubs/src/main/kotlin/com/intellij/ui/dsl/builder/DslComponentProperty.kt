// Stand-in for the host platform: the client properties of a component that the UI builder reads.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.util.Key
import com.intellij.ui.dsl.gridLayout.UnscaledGaps

object DslComponentProperty {
  /** The gaps that the component draws around itself. */
  @JvmField
  val VISUAL_PADDINGS: Key<UnscaledGaps> = Key.create("dsl.visualPaddings")
}
