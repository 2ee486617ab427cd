/*
 * Runs parentheses insert handlers for keywords in an editor holding just the keyword, and checks
 * the resulting text, with | marking the caret. The file passed in is a single JavaScript leaf,
 * used for its language when the code style is read. The setting for spaces inside while
 * parentheses is switched on before the last two checks.
 */
package com.intellij.lang.javascript.completion

import com.intellij.application.options.CodeStyle
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSKeywordInsertHandlersTest {
  private val item = object : LookupElement() {
    override fun getLookupString() = "keyword"
  }

  /** The text and caret after completing [text] (ending in the keyword) with [handler]. */
  private fun complete(file: PsiFile, text: String, handler: JSKeywordInsertHandlers.JSParenthesesInsertHandler): String {
    // A fresh document on each call holds only the keyword text.
    val editor = EditorImpl(DocumentImpl(text), null)
    // The insertion range covers the whole text, from 0 to its length.
    handler.handleInsert(InsertionContext(file, editor, 0, text.length), item)
    val result = editor.document.charsSequence.toString()
    // For example, the text while (  ) with the caret at 8 gives while ( | ).
    return result.substring(0, editor.caretModel.offset) + "|" + result.substring(editor.caretModel.offset)
  }

  @Test
  fun `keywords get their parentheses spaced as the code style says, with the caret inside`() {
    val file = JSTestTree.leaf(IElementType("JS_FILE", JavascriptLanguage.INSTANCE), "", JSFile::class.java).psi as PsiFile
    // if gets a space before its parentheses, while a method call gets none.
    assertEquals("if (|)", complete(file, "if", JSKeywordInsertHandlers.IF_INSERT_HANDLER as JSKeywordInsertHandlers.JSParenthesesInsertHandler))
    assertEquals("f(|)", complete(file, "f", JSKeywordInsertHandlers.METHOD_CALL_INSERT_HANDLER as JSKeywordInsertHandlers.JSParenthesesInsertHandler))

    CodeStyle.getLanguageSettings(file, JavascriptLanguage.INSTANCE).SPACE_WITHIN_WHILE_PARENTHESES = true
    assertEquals("while ( | )", complete(file, "while", JSKeywordInsertHandlers.WHILE_INSERT_HANDLER as JSKeywordInsertHandlers.JSParenthesesInsertHandler))
    // The while setting adds no spaces inside the function expression's parentheses.
    assertEquals("function (|)", complete(file, "function", JSKeywordInsertHandlers.FUNCTION_EXPRESSION_INSERT_HANDLER as JSKeywordInsertHandlers.JSParenthesesInsertHandler))
  }
}
