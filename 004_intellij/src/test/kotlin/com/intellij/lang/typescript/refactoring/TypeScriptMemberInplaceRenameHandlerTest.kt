/*
 * Checks when the TypeScript member in-place rename handler is offered. It builds a tiny file
 * tree, places an editor caret, and serves the editor, file and element through a map-backed
 * DataContext. Only the language and the caret offset change between calls, so each result shows
 * how those two inputs decide availability.
 */
package com.intellij.lang.typescript.refactoring

import com.intellij.lang.Language
import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSField
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TypeScriptMemberInplaceRenameHandlerTest {
  /**
   * The leaves spell './a' at offsets 0 to 4, ";" at 5 and "x" at 6. So caret 6 sits on the field,
   * 7 is the end of the text, and 2 falls inside the import path of the from clause.
   */
  private fun available(language: Language, caret: Int): Boolean {
    val type = IElementType("CODE", language)
    val field = node(type, listOf(leaf(type, "x", PsiElement::class.java)), JSField::class.java)
    val path = leaf(type, "'./a'", PsiElement::class.java)
    val from = node(type, listOf(path), ES6FromClause::class.java)
    // The from clause comes first, then the semicolon, then the field; this order fixes the
    // offsets used by the callers.
    val file = node(IElementType("FILE", language), listOf(from, leaf(type, ";", PsiElement::class.java), field), JSFile::class.java).psi as PsiFile
    val editor = EditorImpl(null, null)
    editor.caretModel.moveToOffset(caret)
    // The data context looks keys up by name, so any key not in the map yields null.
    val data = mapOf(CommonDataKeys.EDITOR.name to editor, CommonDataKeys.PSI_FILE.name to file, CommonDataKeys.PSI_ELEMENT.name to field.psi)
    // The PSI element given is always the field, so only the caret position and the language vary.
    return TypeScriptMemberInplaceRenameHandler().isAvailableOnDataContext(DataContext { data[it] })
  }

  @Test
  fun `a TypeScript field is renamed in place, with the caret on it or at the end of the file, but not from a JavaScript file or an import path`() {
    // Results in order: TypeScript with the caret on x, TypeScript at the end, JavaScript on x,
    // and TypeScript inside the path.
    assertEquals(listOf(true, true, false, false),
                 listOf(available(TypeScriptLanguageDialect.INSTANCE, 6), available(TypeScriptLanguageDialect.INSTANCE, 7),
                        available(JavascriptLanguage.INSTANCE, 6), available(TypeScriptLanguageDialect.INSTANCE, 2)))
  }
}
