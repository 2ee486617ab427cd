/*
 * Checks test-file detection by file name. A JSFile proxy returns its name, project and virtual
 * file from a real temporary file, and runs default interface methods through their own bodies.
 */
package com.intellij.javascript.testing

import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class JsTestSourcesFilterTest {
  /**
   * Default methods are really invoked via InvocationHandler.invokeDefault; every other method
   * returns null.
   */
  private fun jsFile(file: File): JSFile =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(JSFile::class.java)) { proxy, m, args ->
      when (m.name) {
        "getName" -> file.name
        "getProject" -> fakeProject()
        "getVirtualFile" -> LocalFileSystem.getInstance().findFileByPath(file.path)
        else -> if (m.isDefault) InvocationHandler.invokeDefault(proxy, m, *(args ?: arrayOf())) else null
      }
    } as JSFile

  @Test
  fun `a JavaScript file named as a test is a test file, other files are not`(@TempDir dir: File) {
    // math.spec.ts and math-test.js carry a test marker next to a base name. math.js has no
    // marker, and spec.js is a marker with no base name, which does not count.
    val files = listOf("math.spec.ts", "math-test.js", "math.js", "spec.js").map { File(dir, it).apply { writeText("") } }

    assertEquals(listOf(true, true, false, false), files.map { jsFile(it).tryIsTestFile() })
    // A directory is not a test source, even one that holds test files.
    assertEquals(false, JsTestSourcesFilter().isTestSource(LocalFileSystem.getInstance().findFileByPath(dir.path)!!, fakeProject()))
  }

  private fun fakeProject() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.intellij.openapi.project.Project::class.java)) { _, _, _ -> null }
    as com.intellij.openapi.project.Project
}
