// Stand-in for the grammar-checker plug-in: neighbouring elements that read as one text.
package com.intellij.grazie.utils

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace

/**
 * [element] with the siblings before and after it that [condition] takes, in their order, as long as only whitespace
 * with at most one line break stands between two of them.
 */
fun getNotSoDistantSimilarSiblings(element: PsiElement, condition: (PsiElement) -> Boolean): List<PsiElement> {
  fun next(e: PsiElement, forward: Boolean): PsiElement? {
    var sibling = if (forward) e.nextSibling else e.prevSibling
    while (sibling is PsiWhiteSpace) {
      if (sibling.text.count { it == '\n' } > 1) return null
      sibling = if (forward) sibling.nextSibling else sibling.prevSibling
    }
    return sibling?.takeIf(condition)
  }
  val before = generateSequence(next(element, false)) { next(it, false) }.toList().asReversed()
  val after = generateSequence(next(element, true)) { next(it, true) }.toList()
  return before + element + after
}
