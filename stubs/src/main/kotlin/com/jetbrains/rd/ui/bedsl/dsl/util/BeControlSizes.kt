// Stand-in for the host platform: the sizes that the remote UI DSL gives controls.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.BeControlSize

object BeControlSizes {
  /** The size a client gives a control by its content. */
  val defaultSize: BeControlSize = BeControlSize()
}
