package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.lang.javascript.modules.imports.JSImportAction
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import java.util.function.BooleanSupplier

/**
 * What imports the name of [reference] when exactly one candidate is found for it: true once it did, false when the
 * reference has resolved or is gone meanwhile. Null when the reference has no name, or none or several candidates.
 */
fun getSupplier(reference: PsiElement, editor: Editor): BooleanSupplier? {
  val name = (reference as? JSReferenceExpression)?.referenceName ?: return null
  val action = JSImportAction(editor, reference, name)
  val candidate = action.filteredCandidates.singleOrNull() ?: return null
  return BooleanSupplier {
    if (!reference.isValid || reference.multiResolve(false).isNotEmpty()) return@BooleanSupplier false
    action.executeFor(candidate, null)
    true
  }
}
