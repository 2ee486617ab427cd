/*
 * Checks which HTML files get the ES6 script-tag import optimizer, using reflection proxies for
 * the file, its tag, the embedded content and that content's AST node. Each proxy answers only the
 * getters listed and null for everything else. This builds a chain of file, tag, content and node,
 * where the node's element type carries the chosen dialect. Launcher.run comes before the lookup
 * through LanguageImportStatements.
 */
package com.intellij.lang.javascript.imports

import com.intellij.lang.ASTNode
import com.intellij.lang.LanguageImportStatements
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class ES6ScriptTagImportOptimizerTest {
  /**
   * Proxy for interface T: equals compares identity with its argument, and every other call is
   * answered by method name alone, with arguments ignored.
   */
  private inline fun <reified T> fake(noinline answer: (String) -> Any?): T =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
      if (m.name == "equals") proxy === args[0] else answer(m.name)
    } as T

  private fun html(tagName: String, dialect: JSLanguageDialect): XmlFile {
    // The content's node reports a SCRIPT element type in the given dialect, the only place the
    // dialect enters the fake tree.
    val node = fake<ASTNode> { if (it == "getElementType") IElementType("SCRIPT", dialect) else null }
    val content = fake<JSEmbeddedContent> { when (it) { "getNode" -> node; "getChildren" -> emptyArray<PsiElement>(); else -> null } }
    // getName and getLocalName both give tagName, so the tag reads the same whichever of the two
    // is called.
    val tag = fake<XmlTag> { when (it) { "getName", "getLocalName" -> tagName; "getChildren" -> arrayOf<PsiElement>(content); else -> null } }
    return fake<XmlFile> { when (it) { "getLanguage" -> HTMLLanguage.INSTANCE; "getChildren" -> arrayOf<PsiElement>(tag); else -> null } }
  }

  @Test
  fun `the HTML optimizer takes a file only by the module script of its script tag`(@TempDir dir: File) {
    Launcher.run(dir)
    val withScript = html("SCRIPT", JavaScriptSupportLoader.ECMA_SCRIPT_6)
    // single requires exactly one optimizer for this file.
    val optimizer = LanguageImportStatements.INSTANCE.forFile(withScript).single()
    assertTrue(optimizer is ES6ScriptTagImportOptimizer)

    // A div tag gets no optimizer even though its content is ES6.
    assertEquals(emptySet<Any>(), LanguageImportStatements.INSTANCE.forFile(html("div", JavaScriptSupportLoader.ECMA_SCRIPT_6)))
    // A script tag whose content is Flow rather than ES6 gets none either.
    assertEquals(emptySet<Any>(), LanguageImportStatements.INSTANCE.forFile(html("script", JavaScriptSupportLoader.FLOW_JS)))
  }
}
