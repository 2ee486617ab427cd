/*
 * Builds import descriptors for the module "lib" and checks the CommonJS require statement that
 * JSAddRequireExecutor writes for a whole-module binding and for a destructured specifier.
 */
package com.intellij.lang.javascript.modules.imports

import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSAddRequireExecutorTest {
  /**
   * An empty synthetic JS file is the context for both the candidate and the executor.
   */
  private val file = node(IElementType("FILE", JavascriptLanguage.INSTANCE), emptyList(), JSFile::class.java).psi!!

  /**
   * exported is the module's name for the value and imported the local name. The candidate returns
   * this fixed descriptor from createDescriptor, so importText is built from exactly these values.
   */
  private fun requireText(exported: String?, imported: String, type: ES6ImportPsiUtil.ImportExportType): String {
    val descriptor = JSSimpleImportDescriptor(null, "lib", ES6ImportPsiUtil.CreateImportExportInfo(exported, imported, type))
    val candidate = object : JSSimpleImportCandidate(imported, null, file) {
      override fun createDescriptor(): JSImportDescriptor = descriptor
    }
    return JSImportCandidateWithExecutor(candidate, JSAddRequireExecutor(file)).importText
  }

  @Test
  fun `a require binds the module whole or destructures a specifier, renaming it only when the local name differs`() {
    // DEFAULT binds the whole module to the local name. A SPECIFIER whose names differ is written
    // as {parse : read}, and one whose names match is written as {parse}.
    assertEquals(listOf("const lib = require(\"lib\");",
                        "const {parse : read} = require(\"lib\");",
                        "const {parse} = require(\"lib\");"),
                 listOf(requireText(null, "lib", ES6ImportPsiUtil.ImportExportType.DEFAULT),
                        requireText("parse", "read", ES6ImportPsiUtil.ImportExportType.SPECIFIER),
                        requireText("parse", "parse", ES6ImportPsiUtil.ImportExportType.SPECIFIER)))
  }
}
