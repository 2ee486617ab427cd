package com.intellij.lang.javascript.completion

import com.intellij.psi.PsiElement

/**
 * Parentheses handler for if, spaced by the common if settings.
 */
class JSKeywordInsertHandlersIfInsertHandlerClosure : JSKeywordInsertHandlers.JSParenthesesInsertHandler() {
  override fun addSpaceBeforeParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_BEFORE_IF_PARENTHESES
  }

  override fun addSpacesWithinParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_WITHIN_IF_PARENTHESES
  }
}
