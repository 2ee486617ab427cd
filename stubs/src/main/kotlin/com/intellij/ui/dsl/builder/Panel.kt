// Stand-in for the host platform: the UI builder of settings pages over plain Swing. Rows stack top to bottom, cells sit left to right, and a bound cell reads its property on reset and writes it on apply.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTextField
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.ValidationInfoBuilder
import com.intellij.ui.layout.selected
import com.intellij.util.ui.UIUtil
import java.awt.event.ActionEvent
import javax.swing.AbstractButton
import javax.swing.BorderFactory
import javax.swing.JEditorPane
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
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

enum class RightGap { SMALL, COLUMNS }

fun interface HyperlinkEventAction {
  fun hyperlinkActivated(e: javax.swing.event.HyperlinkEvent)
}

enum class RowLayout { INDEPENDENT, LABEL_ALIGNED, PARENT_GRID }

/** Shows [component] while [predicate] holds, and follows it as it changes. */
private fun visibleIf(component: JComponent, predicate: ComponentPredicate) {
  component.isVisible = predicate()
  predicate.addListener { component.isVisible = it }
}

/** Enables [component] while [predicate] holds, and follows it as it changes. */
private fun enabledIf(component: JComponent, predicate: ComponentPredicate) {
  UIUtil.setEnabled(component, predicate(), true)
  predicate.addListener { UIUtil.setEnabled(component, it, true) }
}

/** Rows of a panel that are shown, hidden, enabled and disabled together. */
class RowsRange internal constructor(val component: JPanel) {
  fun visibleIf(predicate: ComponentPredicate): RowsRange = also { visibleIf(component, predicate) }

  fun enabled(enabled: Boolean): RowsRange = also { UIUtil.setEnabled(component, enabled, true) }

  fun enabledIf(predicate: ComponentPredicate): RowsRange = also { enabledIf(component, predicate) }
}

/** Radio buttons of which one is selected; the selected one's value is the bound property's. */
class ButtonsGroup internal constructor() {
  internal val buttons: MutableList<Pair<JBRadioButton, Any?>> = mutableListOf()
  internal val group = javax.swing.ButtonGroup()
  internal var dialogPanel: DialogPanel? = null

  fun <T> bind(prop: KMutableProperty0<T>): ButtonsGroup {
    val panel = dialogPanel ?: return this
    panel.resetCallbacks += { buttons.forEach { (button, value) -> if (value == prop.get()) button.isSelected = true } }
    @Suppress("UNCHECKED_CAST")
    panel.applyCallbacks += { buttons.firstOrNull { it.first.isSelected }?.let { prop.set(it.second as T) } }
    panel.isModifiedCallbacks += { buttons.firstOrNull { it.first.isSelected }?.second.let { it != null && it != prop.get() } }
    return this
  }
}

class Panel internal constructor(private val dialogPanel: DialogPanel, private val container: JPanel,
                                 private val buttonsGroup: ButtonsGroup? = null) {
  init {
    container.layout = BoxLayout(container, BoxLayout.Y_AXIS)
  }

  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row(dialogPanel, buttonsGroup)
    if (label != null) row.component.add(JLabel(label))
    row.init()
    container.add(row.component)
    return row
  }

  /** A row with [label] before its cells. */
  fun row(label: JLabel, init: Row.() -> Unit): Row {
    val row = Row(dialogPanel, buttonsGroup)
    row.component.add(label)
    row.init()
    container.add(row.component)
    return row
  }

  /** A panel nested in this one. */
  fun panel(init: Panel.() -> Unit): Panel {
    val inner = JPanel()
    container.add(inner)
    return Panel(dialogPanel, inner, buttonsGroup).also { it.init() }
  }

  fun align(align: AlignX): Panel {
    // FILL is centred here; the platform stretches the panel across its column.
    container.alignmentX = when (align) { AlignX.LEFT -> 0f; AlignX.RIGHT -> 1f; else -> 0.5f }
    return this
  }

  /**
   * Does nothing here; the platform lets this column take the spare width.
   */
  fun resizableColumn(): Panel = this

  fun group(title: String, init: Panel.() -> Unit): Row {
    val row = Row(dialogPanel)
    val inner = JPanel()
    inner.border = BorderFactory.createTitledBorder(title)
    Panel(dialogPanel, inner).init()
    row.component.add(inner)
    container.add(row.component)
    return row
  }

  /** A row of two cells side by side, each filled by its own init. */
  fun twoColumnsRow(column1: (Row.() -> Unit)?, column2: (Row.() -> Unit)? = null): Row = row {
    column1?.invoke(this)
    column2?.invoke(this)
  }

  fun separator(): Row = row { cell(javax.swing.JSeparator()) }

  fun rowsRange(init: Panel.() -> Unit): RowsRange {
    val inner = JPanel()
    Panel(dialogPanel, inner, buttonsGroup).init()
    container.add(inner)
    return RowsRange(inner)
  }

  /** Rows set in from the left. */
  fun indent(init: Panel.() -> Unit): RowsRange =
    rowsRange(init).also { it.component.border = BorderFactory.createEmptyBorder(0, 20, 0, 0) }

  /** A group of buttons under the title [title] (a titled border), or under none; set in from the left when [indent]. */
  fun buttonsGroup(title: String? = null, indent: Boolean = false, init: Panel.() -> Unit): ButtonsGroup {
    val group = ButtonsGroup().also { it.dialogPanel = dialogPanel }
    val inner = JPanel().also { if (title != null) it.border = BorderFactory.createTitledBorder(title) }
    container.add(if (indent) JPanel().also { it.border = BorderFactory.createEmptyBorder(0, 20, 0, 0); it.add(inner) } else inner)
    Panel(dialogPanel, inner, group).init()
    return group
  }

  fun enabledIf(predicate: ComponentPredicate): Panel = also { enabledIf(container, predicate) }

  fun onApply(callback: () -> Unit): Panel = also { dialogPanel.applyCallbacks += callback }

  fun onIsModified(callback: () -> Boolean): Panel = also { dialogPanel.isModifiedCallbacks += callback }
}

class Row internal constructor(private val dialogPanel: DialogPanel, private val buttonsGroup: ButtonsGroup? = null) {
  val component: JPanel = JPanel().also { it.layout = BoxLayout(it, BoxLayout.X_AXIS) }

  fun visible(visible: Boolean): Row = also { component.isVisible = visible }

  fun visibleIf(predicate: ComponentPredicate): Row = also { visibleIf(component, predicate) }

  fun enabled(enabled: Boolean): Row = also { UIUtil.setEnabled(component, enabled, true) }

  /**
   * Ignored here; the platform aligns the row's cells by [layout].
   */
  fun layout(layout: RowLayout): Row = this

  fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))

  fun textField(): Cell<JBTextField> = cell(JBTextField())

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  /** A text field for a whole number; the range and step are not checked here. */
  fun intTextField(range: IntRange? = null, keyboardStep: Int? = null): Cell<JBTextField> = cell(JBTextField())

  fun button(text: String, actionListener: (event: ActionEvent) -> Unit): Cell<javax.swing.JButton> =
    cell(javax.swing.JButton(text).also { button -> button.addActionListener { actionListener(it) } })

  /** A radio button of the enclosing buttons group that stands for [value]. */
  fun radioButton(text: String, value: Any? = null): Cell<JBRadioButton> {
    val button = JBRadioButton(text)
    buttonsGroup?.let { it.group.add(button); it.buttons += button to value }
    return cell(button)
  }

  /** Text that may hold HTML. */
  fun text(text: String): Cell<JEditorPane> =
    cell(JEditorPane("text/html", text).also { it.isEditable = false; it.isOpaque = false })

  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text) { action(it) })

  /** A panel inside this row. */
  fun panel(init: Panel.() -> Unit): Panel {
    val inner = JPanel()
    component.add(inner)
    return Panel(dialogPanel, inner, buttonsGroup).also { it.init() }
  }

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

  /**
   * Does nothing here; the platform lets this cell's column take the spare width.
   */
  fun resizableColumn(): Cell<T> = this

  /** The component that has the focus when the dialog opens. */
  fun focused(): Cell<T> = also { component.addHierarchyListener { if (component.isShowing) component.requestFocusInWindow() } }

  fun enabled(enabled: Boolean): Cell<T> = also { UIUtil.setEnabled(component, enabled, true) }

  fun visible(visible: Boolean): Cell<T> = also { component.isVisible = visible }

  fun visibleIf(predicate: ComponentPredicate): Cell<T> = also { visibleIf(component, predicate) }

  fun enabledIf(predicate: ComponentPredicate): Cell<T> = also { enabledIf(component, predicate) }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = also { component.task() }

  /** Calls [listener] with the component each time a button is checked or unchecked, or a text is edited. */
  fun onChanged(listener: (T) -> Unit): Cell<T> = also {
    when (val c = component) {
      is AbstractButton -> c.addItemListener { listener(component) }
      is JTextComponent -> c.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(component)
        override fun removeUpdate(e: DocumentEvent) = listener(component)
        override fun changedUpdate(e: DocumentEvent) = listener(component)
      })
    }
  }

  /**
   * Ignored here; the platform puts [gap] to the right of the cell.
   */
  fun gap(gap: RightGap): Cell<T> = this

  /** A label before the cell, in the same row. */
  fun label(text: String): Cell<T> = also { component.parent?.let { it.add(JLabel(text), it.components.indexOf(component)) } }

  /** A comment below the cell, shown here as its tooltip. */
  fun comment(text: String): Cell<T> = also { component.toolTipText = text }

  /** A comment whose links run [action]: shown beside the cell. */
  fun comment(text: String, action: HyperlinkEventAction): Cell<T> = also {
    component.parent?.add(JEditorPane("text/html", text).also { pane ->
      pane.isEditable = false
      pane.isOpaque = false
      pane.addHyperlinkListener { if (it.eventType == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) action.hyperlinkActivated(it) }
    })
  }

  /** Checks a text cell as it is typed in; the message of a failed check is shown as its tooltip. */
  fun validationOnInput(validation: ValidationInfoBuilder.(T) -> com.intellij.openapi.ui.ValidationInfo?): Cell<T> {
    inputCheck = { component.toolTipText = ValidationInfoBuilder(component).validation(component)?.message }
    val text = component as? JTextComponent ?: return this
    text.document.addDocumentListener(object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = check()
      override fun removeUpdate(e: DocumentEvent) = check()
      override fun changedUpdate(e: DocumentEvent) = check()
      fun check() {
        text.toolTipText = ValidationInfoBuilder(component).validation(component)?.message
      }
    })
    return this
  }

  /** Checks the cell when the panel is applied; the message of a failed check is shown as its tooltip. */
  fun validationOnApply(validation: ValidationInfoBuilder.(T) -> com.intellij.openapi.ui.ValidationInfo?): Cell<T> =
    onApply { component.toolTipText = ValidationInfoBuilder(component).validation(component)?.message }

  private var inputCheck: (() -> Unit)? = null

  /** Hands [validationRequestor] the callback that checks the cell again as [validationOnInput] does. */
  fun validationRequestor(validationRequestor: (() -> Unit) -> Unit): Cell<T> = also { validationRequestor { inputCheck?.invoke() } }

  fun align(align: AlignX): Cell<T> {
    // FILL is centred here; the platform stretches the component across its column.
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

/** Whether the cell's button is selected. */
val <T : AbstractButton> Cell<T>.selected: ComponentPredicate
  get() = component.selected

/** Selects the cell's button, or not. */
fun <T : AbstractButton> Cell<T>.selected(value: Boolean): Cell<T> = also { component.isSelected = value }

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = MutableProperty({ get() }, { set(it) })

fun <T : AbstractButton> Cell<T>.bindSelected(prop: KMutableProperty0<Boolean>): Cell<T> = bindSelected(prop::get, prop::set)

fun <T : AbstractButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> =
  bind({ it.isSelected }, { c, v -> c.isSelected = v }, MutableProperty(getter, setter))

/** Binds a text field to a property that may be null; null shows as empty text. */
fun <T : JTextComponent> Cell<T>.bindText(prop: KMutableProperty0<String?>): Cell<T> =
  bind({ it.text }, { c, v -> c.text = v ?: "" }, MutableProperty({ prop.get() ?: "" }, { prop.set(it) }))

/** Binds a text field to a number; text that is no number leaves the property as it is. */
fun <T : JTextComponent> Cell<T>.bindIntText(prop: KMutableProperty0<Int>): Cell<T> =
  bind({ it.text.trim().toIntOrNull() ?: prop.get() }, { c, v -> c.text = v.toString() }, MutableProperty(prop::get, prop::set))

fun <T : javax.swing.JTextField> Cell<T>.columns(columns: Int): Cell<T> = also { component.columns = columns }

fun <T : JTextComponent> Cell<T>.text(text: String): Cell<T> = also { component.text = text }

/** The label shows the property's value, and follows it as it changes. */
fun <T : JLabel> Cell<T>.bindText(property: com.intellij.openapi.observable.properties.AtomicProperty<String>): Cell<T> = also {
  component.text = property.get()
  property.afterChange { component.text = it }
}
