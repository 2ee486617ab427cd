/*
 * Takes the single registered generated-sources filter and asks it about files made in the project
 * folder. A lock file and a minified script count as generated. A plain script, and a folder named
 * like a minified script, do not.
 */
package com.intellij.lang.javascript.validation

import com.intellij.openapi.roots.GeneratedSourcesFilter
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSGeneratedSourcesFilterTest {
  @Test
  fun `lock files and minified JavaScript are generated, a plain script or a folder is not`(@TempDir dir: File) {
    Launcher.run(dir)
    val filter = Host.extensions.getValue("com.intellij.generatedSourcesFilter").single().instance as GeneratedSourcesFilter
    // A text of "/" makes a directory instead of a file. Any other text becomes the file's
    // content, empty by default. Parent folders are created first.
    fun generated(name: String, text: String = "") = File(dir, name).apply { parentFile.mkdirs(); if (text != "/") writeText(text) else mkdirs() }
      .let { filter.isGeneratedSource(LocalFileSystem.getInstance().findFileByPath(it.path)!!, Host.project!!) }

    assertEquals(listOf(true, true, false, false),
                 listOf(generated("package-lock.json"), generated("lib/app.min.js", "a"), generated("app.js", "function f(a) {\n  return a;\n}\n"),
                        generated("lib.min.js", "/")))
  }
}
