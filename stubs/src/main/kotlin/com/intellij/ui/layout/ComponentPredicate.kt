// Stand-in for the host platform: a condition on the UI that tells its listeners when it changes.
package com.intellij.ui.layout

/**
 * A Boolean condition read by invoking it and followed through addListener; the and, not,
 * button-selection and entered-text predicates below recompute their value and pass it to the
 * listener each time one of their sources signals.
 */
abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)
}

/** A condition whose value is set from outside. */
class ValueComponentPredicate(private var value: Boolean) : ComponentPredicate() {
  private val listeners = mutableListOf<(Boolean) -> Unit>()

  fun set(value: Boolean) {
    this.value = value
    listeners.forEach { it(value) }
  }

  override fun invoke(): Boolean = value

  override fun addListener(listener: (Boolean) -> Unit) {
    listeners += listener
  }
}

infix fun ComponentPredicate.and(other: ComponentPredicate): ComponentPredicate {
  val first = this
  return object : ComponentPredicate() {
    override fun invoke(): Boolean = first() && other()
    override fun addListener(listener: (Boolean) -> Unit) {
      first.addListener { listener(invoke()) }
      other.addListener { listener(invoke()) }
    }
  }
}

operator fun ComponentPredicate.not(): ComponentPredicate {
  val inner = this
  return object : ComponentPredicate() {
    override fun invoke(): Boolean = !inner()
    override fun addListener(listener: (Boolean) -> Unit) = inner.addListener { listener(!it) }
  }
}

/** Whether the button is selected. */
val javax.swing.AbstractButton.selected: ComponentPredicate
  get() {
    val button = this
    return object : ComponentPredicate() {
      override fun invoke(): Boolean = button.isSelected
      override fun addListener(listener: (Boolean) -> Unit) = button.addItemListener { listener(button.isSelected) }
    }
  }

/** Whether the text typed in satisfies [predicate]. */
fun javax.swing.text.JTextComponent.enteredTextSatisfies(predicate: (String) -> Boolean): ComponentPredicate {
  val field = this
  return object : ComponentPredicate() {
    override fun invoke(): Boolean = predicate(field.text)
    override fun addListener(listener: (Boolean) -> Unit) {
      field.document.addDocumentListener(object : javax.swing.event.DocumentListener {
        override fun insertUpdate(e: javax.swing.event.DocumentEvent) = listener(invoke())
        override fun removeUpdate(e: javax.swing.event.DocumentEvent) = listener(invoke())
        override fun changedUpdate(e: javax.swing.event.DocumentEvent) = listener(invoke())
      })
    }
  }
}
