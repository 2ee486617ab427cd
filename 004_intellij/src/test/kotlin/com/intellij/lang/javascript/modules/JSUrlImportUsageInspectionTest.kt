/*
 * Checks that the inspection registered under the short name JSUrlImportUsage reports a dynamic
 * import whose module literal is a URL, and does so only in the editor. Launcher.run must come
 * first, because the inspection is read from Host.extensions. A file of three import calls is
 * built with JSTestTree, and every PSI element is handed to the inspection's visitor. The problems
 * collected in the holder are then compared.
 */
package com.intellij.lang.javascript.modules

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.lang.ecmascript6.psi.ES6ImportCall
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.modules.remote.JSDownloadRemoteModuleQuickFix
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSUrlImportUsageInspectionTest {
  /**
   * One element type in the JavaScript language serves every node built in this test; nodes are
   * told apart by the PSI class given to node and leaf.
   */
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  private fun importCall(module: String) = node(js, listOf(leaf(js, "import(", PsiElement::class.java),
                                                           node(js, listOf(leaf(js, module, PsiElement::class.java)), JSLiteralExpression::class.java),
                                                           leaf(js, ")", PsiElement::class.java)), ES6ImportCall::class.java)

  /**
   * The visitor from buildVisitor handles just the element passed to accept, so the tree is walked
   * by hand, parent before children. Problems come back from the holder in the order they were
   * registered.
   */
  private fun problems(inspection: LocalInspectionTool, file: JSTestTree, onTheFly: Boolean): List<ProblemsHolder.Problem> {
    val psiFile = file.psi as PsiFile
    val holder = ProblemsHolder(psiFile, onTheFly)
    val visitor = inspection.buildVisitor(holder, onTheFly, LocalInspectionToolSession(psiFile))
    fun walk(e: PsiElement) {
      e.accept(visitor)
      e.children.forEach(::walk)
    }
    walk(psiFile)
    return holder.results
  }

  @Test
  fun `a URL import is reported in the editor with the download fix, a local or blank one is not`(@TempDir dir: File) {
    // Must run before the lookup below, which reads the extensions the launcher loaded.
    Launcher.run(dir)
    // Picks the single localInspection extension whose shortName attribute is JSUrlImportUsage;
    // single throws if there is none or more than one.
    val inspection = Host.extensions.getValue("com.intellij.localInspection")
      .single { it.attributes["shortName"] == "JSUrlImportUsage" }.instance as LocalInspectionTool
    // A URL, a relative path and a literal holding only a blank.
    val file = node(js, listOf(importCall("\"https://esm.sh/lodash\""), importCall("'./local'"), importCall("\" \"")), JSFile::class.java)

    val problems = problems(inspection, file, true)
    // Only the URL literal is reported, and its element text keeps the quotes.
    assertEquals(listOf("\"https://esm.sh/lodash\""), problems.map { it.element().text })
    // The one problem offers exactly one action, the remote module download.
    assertTrue(problems.single().fixes().single() is JSDownloadRemoteModuleQuickFix)
    // With onTheFly false nothing is reported, so a batch run of the inspection finds no problems
    // in the same file.
    assertEquals(emptyList<ProblemsHolder.Problem>(), problems(inspection, file, false))
  }
}
