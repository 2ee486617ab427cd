// Stand-in for the host platform: a panel built by the UI builder, which resets, applies and compares its bound cells.
package com.intellij.openapi.ui

import javax.swing.JPanel

class DialogPanel : JPanel() {
  internal val resetCallbacks: MutableList<() -> Unit> = mutableListOf()
  internal val applyCallbacks: MutableList<() -> Unit> = mutableListOf()
  internal val isModifiedCallbacks: MutableList<() -> Boolean> = mutableListOf()

  fun reset() = resetCallbacks.forEach { it() }

  fun apply() = applyCallbacks.forEach { it() }

  fun isModified(): Boolean = isModifiedCallbacks.any { it() }
}
