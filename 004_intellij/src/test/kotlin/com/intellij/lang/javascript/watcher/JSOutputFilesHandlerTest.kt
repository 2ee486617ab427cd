/*
 * Reports files that a watcher produced to the output files handler. It then polls the project's
 * JavaScript library named Generated files until its sorted file names match. A second refresh
 * adds to the library rather than replacing it, and a file reported again is not listed twice.
 */
package com.intellij.lang.javascript.watcher

import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSOutputFilesHandlerTest {
  @Test
  fun `the JavaScript files a watcher writes are gathered into the generated files library`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    fun file(name: String) = LocalFileSystem.getInstance().findFileByPath(File(dir, name).apply { writeText("") }.path)!!
    val source = file("app.js")
    // Only the project data key is answered, and every other key gives null.
    val context = { id: String -> if (id == CommonDataKeys.PROJECT.name) project else null }
    fun generated() = JSLibraryManager.getInstance(project).getLibraryByName("Generated files")?.sourceFiles?.map { it.name }?.sorted()
    // Polls every 50 ms for up to ten seconds and then asserts. A library that fills later than
    // the call still passes, while a wrong list fails after the wait.
    fun waitFor(expected: List<String>) {
      val end = System.currentTimeMillis() + 10_000
      while (generated() != expected && System.currentTimeMillis() < end) Thread.sleep(50)
      assertEquals(expected, generated())
    }

    // the refreshed file itself and a file that is no JavaScript are left out
    JSOutputFilesHandler().handleRefresh(context, source, null, listOf(source, file("app.min.js"), file("app.min.js.map")))
    waitFor(listOf("app.min.js"))
    JSOutputFilesHandler().handleRefresh(context, source, null, listOf(file("vendor.min.js"), file("app.min.js")))
    waitFor(listOf("app.min.js", "vendor.min.js"))
  }
}
