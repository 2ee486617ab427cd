package com.intellij.lang.javascript.completion

import com.intellij.psi.PsiElement

/**
 * Parentheses handler for catch, spaced by the common catch settings.
 */
class JSKeywordInsertHandlersCatchInsertHandlerClosure : JSKeywordInsertHandlers.JSParenthesesInsertHandler() {
  override fun addSpaceBeforeParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_BEFORE_CATCH_PARENTHESES
  }

  override fun addSpacesWithinParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_WITHIN_CATCH_PARENTHESES
  }
}
