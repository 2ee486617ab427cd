/*
 * Exercises the test-names file index and the JavaScript indexing handler through the extensions
 * registered in Host after Launcher.run. Both are fed a faked JSFile built from describe/it
 * statement fakes. The first test maps a file to index keys, each joining a one-letter prefix and
 * names with NUL characters, and then splits a key back into names. The second gives the handler a
 * fresh JSFileCachedData for each file and reads its mayHaveTests flag for a file with tests, an
 * empty file and a LightVirtualFile.
 */
package com.intellij.javascript.testing

import com.intellij.javascript.protractor.ProtractorDetector
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class JsTestFileByTestNamesIndexTest {
  /**
   * The function is reified so callers name the interface as a type argument. getModificationStamp
   * returns 0L because a proxy cannot return null for a method whose return type is a primitive
   * long.
   */
  private inline fun <reified T> fake(crossinline answer: (String) -> Any? = { null }): T =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
      when (m.name) {
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args!![0]
        "getModificationStamp" -> 0L
        else -> answer(m.name)
      }
    } as T

  /**
   * Builds name(title, function) as an expression statement whose function body holds body.
   * Nesting calls gives describe blocks with it calls inside.
   */
  private fun call(name: String, title: String, vararg body: PsiElement): JSExpressionStatement {
    val method = fake<JSReferenceExpression> { if (it == "getReferenceName") name else null }
    val function = fake<JSFunctionExpression> { if (it == "getChildren") arrayOf<PsiElement>(fake<com.intellij.lang.javascript.psi.JSBlockStatement> { m ->
      if (m == "getStatements") body.map { s -> s as com.intellij.lang.javascript.psi.JSStatement }.toTypedArray() else null }) else null }
    val arguments = arrayOf<JSExpression>(fake<JSLiteralExpression> { if (it == "getStringValue") title else null }, function)
    val call = fake<JSCallExpression> { if (it == "getMethodExpression") method else if (it == "getArguments") arguments else null }
    // The declared return type fixes T as JSExpressionStatement.
    return fake { if (it == "getExpression") call else null }
  }

  @Test
  fun `the registered detectors put a file's test names and their framework markers into the index`(@TempDir dir: File) {
    // Launcher.run is called before any Host lookup in each test.
    Launcher.run(dir)
    // Exactly one registered index must be a JsTestFileByTestNamesIndex, or single throws.
    val index = Host.extensionInstances("com.intellij.fileBasedIndex").filterIsInstance<JsTestFileByTestNamesIndex>().single()
    val file = fake<JSFile> {
      when (it) {
        "getChildren" -> arrayOf<PsiElement>(call("describe", "math", call("it", "adds")))
        "getViewProvider" -> fake<FileViewProvider> { m -> if (m == "getContents") "describe('math', () => { it('adds', () => {}) })" else null }
        else -> null
      }
    }
    // This empty file on disk supplies a real VirtualFile with a spec-like name. The PSI comes
    // from the fake, not from this file's text.
    val spec = File(dir, "math.spec.js").apply { writeText("") }

    // The cast exposes the indexer's generic key type. Only the key set of the resulting map is
    // checked; the Void values are ignored.
    val keys = (index as FileBasedIndexExtension<String, Void>).indexer.map(FileContent(LocalFileSystem.getInstance().findFileByPath(spec.path), file)).keys

    // Keys with the T prefix hold a test's path of names, one key per suite and per spec. Keys
    // with the D prefix name a framework, five of them here for one describe/it file.
    assertEquals(setOf("T\u0000math", "T\u0000math\u0000adds", "D\u0000Playwright", "D\u0000Vitest", "D\u0000Cypress", "D\u0000Protractor", "D\u0000jest"), keys)
    // Splitting drops the prefix and cuts at each NUL, giving the names in nesting order.
    assertEquals(listOf("math", "adds"), "T\u0000math\u0000adds".extractTestNamesFromIndexKey())
    // The sorted detector list holds exactly one ProtractorDetector, and it is the same instance
    // that getInstance returns.
    assertSame(JsTestFrameworkDetectors.getDetectorsSortedByDetectionPriority().single { it is ProtractorDetector }, ProtractorDetector.getInstance())
  }

  @Test
  fun `the registered indexing handler marks a file whose structure holds tests, and skips a light file made from none`(@TempDir dir: File) {
    Launcher.run(dir)
    val handler = Host.extensionInstances("JavaScript.frameworkIndexingHandler").filterIsInstance<JSTestFileIndexingHandler>().single()
    // This is a real on-disk file, unlike the light file used in the last case.
    val math = LocalFileSystem.getInstance().findFileByPath(File(dir, "math.js").apply { writeText("") }.path)!!
    // The contents are empty exactly when no statements are given, so the empty file has neither a
    // tree nor text with tests.
    fun file(virtualFile: VirtualFile, vararg statements: PsiElement) = fake<JSFile> {
      when (it) {
        "getChildren" -> arrayOf(*statements)
        "getViewProvider" -> fake<FileViewProvider> { m ->
          when (m) {
            "getVirtualFile" -> virtualFile
            "getContents" -> if (statements.isEmpty()) "" else "describe('math', () => { it('adds', () => {}) })"
            else -> null
          }
        }
        else -> null
      }
    }
    // Each check starts from new cached data, so a flag set for one file cannot carry over into
    // the next.
    fun mayHaveTests(file: JSFile) = JSFileCachedData().also { handler.processFile(file, it) }.mayHaveTests()

    assertEquals(true, mayHaveTests(file(math, call("describe", "math", call("it", "adds")))))
    assertEquals(false, mayHaveTests(file(math)))
    // The tree is the same as in the first case, but the file is an in-memory LightVirtualFile,
    // and the flag stays false.
    assertEquals(false, mayHaveTests(file(LightVirtualFile("scratch.js"), call("describe", "math", call("it", "adds")))))
  }
}
