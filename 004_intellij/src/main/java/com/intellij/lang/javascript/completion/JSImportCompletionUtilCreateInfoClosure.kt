/*
 * Turns an import candidate into a completion lookup element. The element is keyed by an optional
 * PSI target and drawn with the candidate's icon when it has one.
 */
package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor
import com.intellij.psi.PsiElement

class JSImportCompletionUtilCreateInfoClosure(
  private val targetElement: PsiElement?,
  private val lookupName: String,
  lookupContext: JSLookupContext,
  private val candidate: JSImportCandidate?,
  superCallParam1: JSLookupPriority,
  superCallParam2: BaseJSSymbolProcessor.MatchType,
) : JSLookupElementInfoImpl(targetElement, lookupName, superCallParam1, superCallParam2, lookupContext) {

  override fun toLookupElement(): LookupElement {
    // With no target element, the lookup is keyed by its name alone. Otherwise the element becomes
    // the lookup object.
    val builder: LookupElementBuilder =
      if (targetElement == null) LookupElementBuilder.create(lookupName) else LookupElementBuilder.create(targetElement, lookupName)
    val renderer = JSLookupElementRenderer(lookupName,
                                           JSImportCompletionUtil.IMPORT_PRIORITY,
                                           false,
                                           myLookupContext)
    // A null candidate or null icon falls back to rendering without an icon.
    val icon = candidate?.getIcon(0)
    return if (icon != null) {
      renderer.applyToBuilderWithIcon(builder, icon)
    } else {
      renderer.applyToBuilder(builder)
    }
  }
}
