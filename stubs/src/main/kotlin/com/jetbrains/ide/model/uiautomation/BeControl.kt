// Stand-in for the host platform: the controls of the remote UI model, as a plain tree of values that nothing draws.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.Property

open class BeControl(val children: List<BeControl> = emptyList()) {
  var margin: List<Int> = listOf(0, 0, 0, 0)
  var minSize: Int = 0
  var maxSize: Int = Int.MAX_VALUE
  var fontStyle: BeFontStyle? = null
  val visible: Property<Boolean> = Property(true)
  val enabled: Property<Boolean> = Property(true)
  var border: BeBorder? = null
  val focusable: Property<Boolean> = Property(true)
  val tooltip: Property<String?> = Property(null)

  /** The id a client finds the control by; empty for none. */
  val controlId: Property<String> = Property("")
  val dataId: com.jetbrains.rd.util.reactive.OptProperty<Int?> = com.jetbrains.rd.util.reactive.OptProperty(null)
  var preferredSize: Pair<Int, Int>? = null
  var minimumSize: Pair<Int, Int>? = null
  var maximumSize: Pair<Int, Int>? = null
  var margins: BeMargin? = null

  /** The keys that the control handles itself, each with what it does. */
  val customShortcuts: MutableList<Pair<com.intellij.openapi.actionSystem.ShortcutSet, () -> Unit>> = ArrayList()
  var doubleClickAction: (() -> Unit)? = null
}

class BeLink(val text: String, val action: () -> Unit) : BeControl()

class BeCollapsiblePanel(content: BeControl, val title: String, expanded: Boolean) : BeControl(listOf(content)) {
  private val expanded = Property(expanded)

  fun isExpanded(): Property<Boolean> = expanded
}

enum class BeFontStyle { MONOSPACE }

enum class BeScrollbarPolicy { VERTICAL }

enum class BeSizingType { Fit, Fill }

enum class ValidationStates { validationPassed, validationError, validationWarning }
