/*
 * Semantic highlighting for JavaScript run as a highlight visitor, active only while the registry
 * key javascript.semantic.highlighting.as.visitor is on. For each owner it wraps the highlighter
 * chosen by JSAnnotatingVisitor with a reporter that writes into the current HighlightInfoHolder.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.codeInsight.daemon.impl.HighlightVisitor
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.lang.javascript.validation.JSAnnotatingVisitor
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

internal class JSSemanticHighlightVisitor : JSHighlightVisitorBase() {
  override fun suitableForFile(psiFile: PsiFile): Boolean =
    Registry.`is`("javascript.semantic.highlighting.as.visitor") && super.suitableForFile(psiFile)

  override fun createElementVisitor(owner: PsiElement, holder: HighlightInfoHolder): JSElementVisitor {
    val highlighter = JSAnnotatingVisitor.getHighlighter(owner)
    return JSSemanticHighlightingVisitor(highlighter, createHighlightReporter(holder))
  }

  /**
   * A fresh instance gives each copy its own cached visitor and holder.
   */
  override fun clone(): HighlightVisitor = JSSemanticHighlightVisitor()
}
