package com.intellij.lang.javascript.completion

import com.intellij.psi.PsiElement

/**
 * Parentheses handler for for, spaced by the common for settings.
 */
class JSKeywordInsertHandlersForInsertHandlerClosure : JSKeywordInsertHandlers.JSParenthesesInsertHandler() {
  override fun addSpaceBeforeParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_BEFORE_FOR_PARENTHESES
  }

  override fun addSpacesWithinParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_WITHIN_FOR_PARENTHESES
  }
}
