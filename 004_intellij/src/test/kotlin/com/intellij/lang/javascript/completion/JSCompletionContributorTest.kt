/*
 * Checks in which languages the JavaScript completion contributor takes over completion, by seeing
 * whether it stops the result set. takesOver builds a file that holds a single name leaf in the
 * given language, runs the contributor at that leaf and reports isStopped. A system property turns
 * off the TypeScript case, and it is cleared afterwards.
 */
package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.lang.Language
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSCompletionContributorTest {
  /** Whether the registered JavaScript contributor took over completion (it stops the others) in a file of [language]. */
  private fun takesOver(language: Language): Boolean {
    val name = JSTestTree.leaf(IElementType("NAME", language), "fo", JSElement::class.java)
    val file = JSTestTree.node(IElementType("FILE", language), listOf(name), JSFile::class.java).psi as PsiFile
    // The consumer ignores every result; only the stopped flag matters.
    val result = CompletionResultSet("fo") {}
    JSCompletionContributor.getInstance().fillCompletionVariants(CompletionParameters(name.psi, file, 1), result)
    return result.isStopped
  }

  @Test
  fun `JavaScript completion runs in JavaScript, in TypeScript only while its own contributors are on, and not elsewhere`(@TempDir dir: File) {
    Launcher.run(dir)
    assertTrue(takesOver(JavascriptLanguage.INSTANCE))
    assertTrue(takesOver(TypeScriptLanguageDialect.INSTANCE))
    // An unrelated language made on the spot is not taken over.
    assertFalse(takesOver(object : Language("Markdown") {}))

    // With the property set to false, TypeScript is no longer taken over, while plain JavaScript
    // still is.
    System.setProperty("typescript.service.completion.ownContributorsEnabled", "false")
    try {
      assertFalse(takesOver(TypeScriptLanguageDialect.INSTANCE))
      assertTrue(takesOver(JavascriptLanguage.INSTANCE))
    }
    finally {
      // The property is cleared in finally, so a failed assertion does not leave it set for later
      // tests.
      System.clearProperty("typescript.service.completion.ownContributorsEnabled")
    }
  }
}
