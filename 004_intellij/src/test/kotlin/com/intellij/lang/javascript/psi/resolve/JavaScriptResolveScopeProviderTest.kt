/*
 * Opens a project with source, tool and vendor files and maps a predefined library of
 * vendor/lib.js to the src folder. The test then checks which JavaScript files the registered
 * ResolveScopeProvider's scope contains for each file.
 */
package com.intellij.lang.javascript.psi.resolve

import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.ResolveScopeProvider
import com.intellij.webcore.libraries.ScriptingLibraryModel
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JavaScriptResolveScopeProviderTest {
  @Test
  fun `a JavaScript file resolves in the project and the libraries mapped to it, other files are left to other providers`(@TempDir dir: File) {
    // The files are written before Launcher.run, so they are on disk when the project is opened on
    // dir.
    for (path in listOf("src/app.js", "tools/run.js", "vendor/lib.js", "notes.txt")) File(dir, path).apply { parentFile.mkdirs(); writeText("") }
    Launcher.run(dir)
    val project = Host.project!!
    fun file(path: String) = LocalFileSystem.getInstance().findFileByPath(File(dir, path).path)!!
    // A project-level predefined library named "vendor" whose only source file is vendor/lib.js.
    JSLibraryManager.getInstance(project).libraryTable.addPredefinedLibrary(
      ScriptingLibraryModel("vendor", arrayOf(), ScriptingLibraryModel.LibraryLevel.PROJECT, true).apply { setSourceFiles(listOf(file("vendor/lib.js"))) })
    // Mapping the src folder makes the library visible from src/app.js, and from no other file
    // here.
    JSLibraryManager.getInstance(project).libraryMappings.setMapping(file("src"), "vendor")
    // The single ResolveScopeProvider among the extensions; single throws if there are several.
    val provider = Host.extensions["com.intellij.resolveScopeProvider"]!!.map { it.instance }.filterIsInstance<ResolveScopeProvider>().single()

    // Lists, out of the three JavaScript files, those that the scope of from contains; !! asserts
    // that a JavaScript file gets a scope.
    fun sees(from: String) = listOf("src/app.js", "tools/run.js", "vendor/lib.js").filter { provider.getResolveScope(file(from), project)!!.contains(file(it)) }
    // From src the scope holds the project files and the mapped library.
    assertEquals(listOf("src/app.js", "tools/run.js", "vendor/lib.js"), sees("src/app.js"))
    // the library's files are left out of the project's scope where the library is not mapped
    assertEquals(listOf("src/app.js", "tools/run.js"), sees("tools/run.js"))
    // A text file gets no scope from this provider.
    assertNull(provider.getResolveScope(file("notes.txt"), project))
  }
}
