/*
 * Wraps another PSI visitor so that each element it is handed is dispatched to the wrapped visitor
 * inside a type-evaluation location scope for that element, unless an optional TypeScript checker
 * provider says to skip it.
 */
package com.intellij.lang.javascript.inspections

import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.psi.HintedPsiElementVisitor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor

private class JSInspectionVisitor(
  private val delegate: PsiElementVisitor,
  private val checkerProvider: TypeScriptAnnotatorCheckerProvider?,
) : PsiElementVisitor(), HintedPsiElementVisitor {

  override fun getHintPsiElements(): List<Class<*>> = this.delegate.getAcceptingPsiTypes()

  override fun visitElement(element: PsiElement) {
    // When there is no provider, no element is filtered out. When there is one, any element it
    // reports through skipErrors is never passed to the wrapped visitor.
    if (this.checkerProvider != null && this.checkerProvider.skipErrors(element)) return
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(element) {
      element.accept(this.delegate)
    }
  }
}
