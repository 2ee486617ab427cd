/*
 * Setter object for the interpreter field binding, turning a stored name back into the field's
 * reference.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField

internal object TypeScriptConfigurableCreateContentClosure2x1x2 : (NodeJsInterpreterField, String?) -> Unit {
  override fun invoke(field: NodeJsInterpreterField, value: String?) {
    setNodeInterpreterField(field, value)
  }
}
