/*
 * Keeps handler instances in fields and defines the abstract handler they can build on. Two hooks
 * answer from the file's code style, and handleInsert turns those answers into the text it inserts
 * and the caret offset.
 */
package com.intellij.lang.javascript.completion

import com.intellij.application.options.CodeStyle
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings
import com.intellij.psi.PsiElement
import com.intellij.psi.codeStyle.CommonCodeStyleSettings

/**
 * Insert handlers of completed keywords that take parentheses: each adds `()` after the keyword,
 * spaced as the code style says, and puts the caret inside.
 */
object JSKeywordInsertHandlers {
  @JvmField val IF_INSERT_HANDLER: InsertHandler<LookupElement> = JSKeywordInsertHandlersIfInsertHandlerClosure()
  @JvmField val FOR_INSERT_HANDLER: InsertHandler<LookupElement> = JSKeywordInsertHandlersForInsertHandlerClosure()
  @JvmField val WHILE_INSERT_HANDLER: InsertHandler<LookupElement> = JSKeywordInsertHandlersWhileInsertHandlerClosure()
  @JvmField val SWITCH_INSERT_HANDLER: InsertHandler<LookupElement> = JSKeywordInsertHandlersSwitchInsertHandlerClosure()
  @JvmField val CATCH_INSERT_HANDLER: InsertHandler<LookupElement> = JSKeywordInsertHandlersCatchInsertHandlerClosure()
  @JvmField val METHOD_CALL_INSERT_HANDLER: InsertHandler<LookupElement> = JSKeywordInsertHandlersMETHODCALLINSERTHANDLERClosure()
  @JvmField val FUNCTION_EXPRESSION_INSERT_HANDLER: InsertHandler<LookupElement> = JSKeywordInsertHandlersFUNCTIONEXPRESSIONINSERTHANDLERClosure()

  abstract class JSParenthesesInsertHandler : InsertHandler<LookupElement> {
    // Called with the completed file; true puts one space between the keyword and the opening
    // parenthesis.
    abstract fun addSpaceBeforeParentheses(context: PsiElement): Boolean

    // True puts one space after the opening parenthesis and one before the closing one.
    abstract fun addSpacesWithinParentheses(context: PsiElement): Boolean

    // Settings are taken from the element's own containing file, so per-file code style applies.
    protected fun getCommonSettings(context: PsiElement): CommonCodeStyleSettings =
      CodeStyle.getLanguageSettings(context.containingFile, JavascriptLanguage.INSTANCE)

    protected fun getCustomSettings(context: PsiElement): JSCodeStyleSettings =
      CodeStyle.getCustomSettings(context.containingFile, JSCodeStyleSettings::class.java)

    override fun handleInsert(context: InsertionContext, item: LookupElement) {
      val file = context.file
      val before = if (addSpaceBeforeParentheses(file)) " " else ""
      val within = if (addSpacesWithinParentheses(file)) " " else ""
      // Example: with both spaces on, " (  )" goes in at the tail and the caret moves to tail + 1
      // + 1 + 1, between the inner spaces; with both off, "()" goes in and the caret lands at tail
      // + 1.
      val tail = context.tailOffset
      context.document.insertString(tail, "$before($within$within)")
      context.editor.caretModel.moveToOffset(tail + before.length + 1 + within.length)
    }
  }
}
