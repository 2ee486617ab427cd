// Stand-in for the host platform: the UI builder of settings pages over plain Swing. Rows stack top to bottom, cells sit left to right, and a bound cell reads its property on reset and writes it on apply.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.reflect.KMutableProperty0

enum class AlignX { LEFT, CENTER, RIGHT, FILL }

class MutableProperty<T>(private val getter: () -> T, private val setter: (T) -> Unit) {
  fun get(): T = getter()
  fun set(value: T) = setter(value)
}

fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel()
  Panel(dialogPanel, dialogPanel).init()
  return dialogPanel
}

class Panel internal constructor(private val dialogPanel: DialogPanel, private val container: JPanel) {
  init {
    container.layout = BoxLayout(container, BoxLayout.Y_AXIS)
  }

  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row(dialogPanel)
    if (label != null) row.component.add(JLabel(label))
    row.init()
    container.add(row.component)
    return row
  }

  fun group(title: String, init: Panel.() -> Unit): Row {
    val row = Row(dialogPanel)
    val inner = JPanel()
    inner.border = BorderFactory.createTitledBorder(title)
    Panel(dialogPanel, inner).init()
    row.component.add(inner)
    container.add(row.component)
    return row
  }
}

class Row internal constructor(private val dialogPanel: DialogPanel) {
  val component: JPanel = JPanel().also { it.layout = BoxLayout(it, BoxLayout.X_AXIS) }

  fun <T : JComponent> cell(component: T): Cell<T> {
    this.component.add(component)
    return Cell(component, dialogPanel)
  }

  fun contextHelp(description: String): Cell<JLabel> = cell(JLabel("?").also { it.toolTipText = description })
}

class Cell<out T : JComponent> internal constructor(val component: T, private val dialogPanel: DialogPanel) {
  fun <V> bind(componentGet: (T) -> V, componentSet: (T, V) -> Unit, prop: MutableProperty<V>): Cell<T> {
    onReset { componentSet(component, prop.get()) }
    onApply { prop.set(componentGet(component)) }
    return onIsModified { componentGet(component) != prop.get() }
  }

  fun resizableColumn(): Cell<T> = this

  fun align(align: AlignX): Cell<T> {
    component.alignmentX = when (align) { AlignX.LEFT -> 0f; AlignX.RIGHT -> 1f; else -> 0.5f }
    return this
  }

  fun onApply(callback: () -> Unit): Cell<T> = also { dialogPanel.applyCallbacks += callback }

  fun onReset(callback: () -> Unit): Cell<T> = also { dialogPanel.resetCallbacks += callback }

  fun onIsModified(callback: () -> Boolean): Cell<T> = also { dialogPanel.isModifiedCallbacks += callback }
}

@Suppress("UNCHECKED_CAST")
fun <T, C : javax.swing.JComboBox<T>> Cell<C>.bindItem(prop: KMutableProperty0<T?>): Cell<C> =
  bind({ it.selectedItem as T? }, { c, v -> c.selectedItem = v }, MutableProperty(prop::get, prop::set))
