package com.intellij.lang.javascript.completion

import com.intellij.psi.PsiElement

/**
 * Parentheses handler for function expressions: the space before uses the JS custom setting, the
 * space inside uses the common method-declaration setting.
 */
class JSKeywordInsertHandlersFUNCTIONEXPRESSIONINSERTHANDLERClosure : JSKeywordInsertHandlers.JSParenthesesInsertHandler() {
  override fun addSpaceBeforeParentheses(context: PsiElement): Boolean =
    getCustomSettings(context).SPACE_BEFORE_FUNCTION_LEFT_PARENTH

  override fun addSpacesWithinParentheses(context: PsiElement): Boolean =
    getCommonSettings(context).SPACE_WITHIN_METHOD_PARENTHESES
}
