/*
 * Puts usages written in HTML-family languages into their own template group when the search
 * target is a single component file. Any other usage gets null, so other providers decide its
 * type.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.hints.JSComponentUsageProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.usages.PsiElementUsageTarget
import com.intellij.usages.UsageTarget
import com.intellij.usages.impl.rules.UsageType
import com.intellij.usages.impl.rules.UsageTypeProviderEx

class JSComponentUsageTypeProvider : UsageTypeProviderEx {

  /**
   * It passes no targets, so this form always returns null.
   */
  @Suppress("OVERRIDE_DEPRECATION")
  override fun getUsageType(element: PsiElement): UsageType? =
    getUsageType(element, UsageTarget.EMPTY_ARRAY)

  override fun getUsageType(element: PsiElement, targets: Array<out UsageTarget>): UsageType? =
    if (element.language.isKindOf(HTMLLanguage.INSTANCE) && isComponentUsage(targets)) {
      USAGE_IN_TEMPLATE
    }
    else null

  /**
   * Returns true only for exactly one target whose element is a component file. Zero or several
   * targets, or an element that is not a file, give false.
   */
  private fun isComponentUsage(targets: Array<out UsageTarget>): Boolean =
    (targets.singleOrNull() as? PsiElementUsageTarget)
      ?.element
      ?.let { it as? PsiFile }
      ?.let { JSComponentUsageProvider.isComponent(it) }
    ?: false

}
