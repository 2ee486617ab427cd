package com.intellij.lang.typescript.compiler.ui

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.ui.layout.ComponentPredicate

/**
 * A project reference maps to null, so settings keep no name for it.
 */
internal fun getNodeInterpreterRefName(field: NodeJsInterpreterField): String? {
  val interpreterRef = field.interpreterRef
  return if (interpreterRef.isProjectRef) null else interpreterRef.referenceName
}

/**
 * Inverse of getNodeInterpreterRefName: the stored name, or null, is turned back into a reference.
 */
internal fun setNodeInterpreterField(field: NodeJsInterpreterField, value: String?) {
  field.interpreterRef = NodeJsInterpreterRef.create(value)
}

/**
 * Delegates to the wrapped NodePackageField so both types build the same predicate.
 */
internal infix fun TypeScriptNodePackageWrapper.selectedMatches(predicate: (NodePackage) -> Boolean): ComponentPredicate {
  return field selectedMatches predicate
}

/**
 * The predicate is tested against the package currently selected in this field.
 */
internal infix fun NodePackageField.selectedMatches(predicate: (NodePackage) -> Boolean): ComponentPredicate {
  return NodePackageFieldPredicate(this, predicate)
}
