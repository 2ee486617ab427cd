package com.intellij.lang.javascript.index

import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.stubs.psi
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.search.IndexPatternBuilder
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSIndexPatternBuilderTest {
  @Test
  fun `the registered pattern builder gives the text inside each comment of a JavaScript file, and nothing for other files`(@TempDir dir: File) {
    Launcher.run(dir)
    val builder = Host.extensions["com.intellij.indexPatternBuilder"]!!.map { it.instance }.filterIsInstance<JSIndexPatternBuilder>().single()
    // JSFile fake that answers getLanguage with JavaScript; the bare PsiFile fake below gets no
    // lexer.
    val file = psi<JSFile>("getLanguage" to JavascriptLanguage.INSTANCE)
    val text = "let a = 1; // TODO one\n/* FIXME two */ f(\"// no\");\n/** @todo three */"
    val lexer = builder.getIndexingLexer(file)
    lexer.start(text)
    val comments = mutableListOf<String>()
    // A null token type marks the end of input.
    while (lexer.tokenType != null) {
      val type = lexer.tokenType
      if (builder.getCommentTokenSet(file).contains(type)) {
        comments += text.substring(lexer.tokenStart + builder.getCommentStartDelta(type), lexer.tokenEnd - builder.getCommentEndDelta(type))
      }
      lexer.advance()
    }
    assertEquals(listOf(" TODO one", " FIXME two ", " @todo three "), comments)
    assertNull(builder.getIndexingLexer(psi<PsiFile>()))
  }
}
