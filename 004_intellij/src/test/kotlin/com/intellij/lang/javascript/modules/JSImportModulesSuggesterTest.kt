/*
 * Checks the problem message of the import suggester for a reference built under a file of a given
 * language, with and without fixes.
 */
package com.intellij.lang.javascript.modules

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.lang.Language
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMAL4LanguageDialect
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSImportModulesSuggesterTest {
  /**
   * Does nothing when applied; only its presence in the fix list matters.
   */
  private val fix = object : LocalQuickFix {
    override fun getFamilyName() = "Import"
    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {}
  }

  /**
   * The language of the element type decides the file's language, and so which message the
   * suggester gives.
   */
  private fun suggester(language: Language): JSImportModulesSuggester {
    val type = IElementType("JS", language)
    val reference = node(type, listOf(leaf(JSTokenTypes.IDENTIFIER, "useState", PsiElement::class.java)), JSReferenceExpression::class.java)
    node(type, listOf(reference), JSFile::class.java)
    val element = reference.psi as JSReferenceExpression
    return JSImportModulesSuggester(JSModuleReferenceExpressionInfo(element), element)
  }

  @Test
  fun `the problem names a missing import where ES6 imports can go, a missing require elsewhere, and nothing without fixes`() {
    // Plain JavaScript gives "Missing import", the ECMAL4 dialect gives "Missing require", and an
    // empty fix list gives null.
    val es6 = suggester(JavascriptLanguage.INSTANCE)
    assertEquals(listOf("Missing import", "Missing require", null),
                 listOf(es6.getMessage(listOf(fix)), suggester(ECMAL4LanguageDialect.INSTANCE).getMessage(listOf(fix)),
                        es6.getMessage(emptyList())))
  }
}
