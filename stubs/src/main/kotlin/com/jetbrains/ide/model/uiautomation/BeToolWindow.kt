// Stand-in for the host platform: the model of a tool window that a client shows, as plain values.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property

enum class BeToolWindowState { Hidden, Shown, Active }

enum class BeToolWindowPosition { Left, Right, Bottom, Top }

class BeToolWindowTitle(text: String) {
  val text: Property<String> = Property(text)
}

class BeToolWindow(
  val title: BeToolWindowTitle,
  val position: BeToolWindowPosition,
  val canCloseContents: Boolean,
  val sideTool: Boolean,
) {
  val state: OptProperty<BeToolWindowState> = OptProperty(BeToolWindowState.Hidden)
}
