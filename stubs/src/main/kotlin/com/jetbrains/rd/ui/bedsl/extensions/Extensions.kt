// Stand-in for the host platform: collapsible panels and visibility in the remote UI DSL.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeCollapsiblePanel
import com.jetbrains.ide.model.uiautomation.BeControl

fun inCollapsiblePanel(content: BeControl, title: String, expanded: Boolean): BeCollapsiblePanel =
  BeCollapsiblePanel(content, title, expanded)

fun BeControl.setVisibility(visible: Boolean) {
  this.visible.set(visible)
}

/** The control and all the controls under it, depth first. */
fun BeControl.descendants(): Sequence<BeControl> = sequence {
  yield(this@descendants)
  for (child in children) yieldAll(child.descendants())
}

fun <T : BeControl> BeControl.descendantsOfType(type: Class<T>): Sequence<T> = descendants().filter { type.isInstance(it) }.map { type.cast(it) }
