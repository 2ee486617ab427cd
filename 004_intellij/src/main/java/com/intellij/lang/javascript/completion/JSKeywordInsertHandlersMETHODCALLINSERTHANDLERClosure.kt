package com.intellij.lang.javascript.completion

import com.intellij.psi.PsiElement

/**
 * Parentheses handler for method calls, spaced by the common method-call settings.
 */
class JSKeywordInsertHandlersMETHODCALLINSERTHANDLERClosure : JSKeywordInsertHandlers.JSParenthesesInsertHandler() {
  override fun addSpaceBeforeParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_BEFORE_METHOD_CALL_PARENTHESES
  }

  override fun addSpacesWithinParentheses(context: PsiElement): Boolean {
    return getCommonSettings(context).SPACE_WITHIN_METHOD_CALL_PARENTHESES
  }
}
