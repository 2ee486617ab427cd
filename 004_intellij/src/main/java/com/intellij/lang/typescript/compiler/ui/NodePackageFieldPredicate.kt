/*
 * Turns the selection of a Node package field into a component predicate, so other UI can depend
 * on the chosen package: invoke reads the current selection and addListener reports each new one.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.ui.layout.ComponentPredicate

/** Whether the package selected in [field] satisfies [predicate]; nothing selected does not. */
internal class NodePackageFieldPredicate(private val field: NodePackageField,
                                         private val predicate: (NodePackage) -> Boolean) : ComponentPredicate() {
  /**
   * No selection yields false without calling the predicate.
   */
  override fun invoke(): Boolean = field.selected?.let(predicate) ?: false

  override fun addListener(listener: (Boolean) -> Unit) {
    field.addSelectionListener { listener(predicate(it)) }
  }
}
