/*
 * Getter object for the interpreter field binding, returning null for a project-level reference.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField

internal object TypeScriptConfigurableCreateContentClosure2x1x1 : (NodeJsInterpreterField) -> String? {
  override fun invoke(field: NodeJsInterpreterField): String? {
    return getNodeInterpreterRefName(field)
  }
}
