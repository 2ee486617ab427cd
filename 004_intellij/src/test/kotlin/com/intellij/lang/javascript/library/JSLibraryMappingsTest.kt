/*
 * Checks that JS library mappings survive saving and loading their state, and that they decide
 * which library files fall in a source file's scope. The files must exist on disk before
 * Launcher.run so that the local file system can find them. A project-level predefined library
 * "vendor" holds lib.js and other.js, and the src folder is mapped to it.
 */
package com.intellij.lang.javascript.library

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.webcore.libraries.ScriptingLibraryModel
import launcher.Host
import launcher.Launcher
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSLibraryMappingsTest {
  @Test
  fun `library mappings round-trip and give each file the scope of its libraries`(@TempDir dir: File) {
    val lib = File(dir, "vendor/lib.js").apply { parentFile.mkdirs(); writeText("") }
    val other = File(dir, "vendor/other.js").apply { writeText("") }
    val source = File(dir, "src/app.js").apply { parentFile.mkdirs(); writeText("") }
    Launcher.run(dir)
    val project = Host.project!!
    val fs = LocalFileSystem.getInstance()
    val mappings = JSLibraryMappings.getInstance(project)
    val manager = JSLibraryManager.getInstance(project)
    // The manager hands out the same mappings instance that getInstance returns.
    assertTrue(manager.libraryMappings === mappings)
    manager.libraryTable.addPredefinedLibrary(ScriptingLibraryModel("vendor", arrayOf(), ScriptingLibraryModel.LibraryLevel.PROJECT, true)
                                                .apply { setSourceFiles(listOf(fs.findFileByPath(lib.path)!!, fs.findFileByPath(other.path)!!)) })

    val srcDir = fs.findFileByPath(File(dir, "src").path)!!
    mappings.setMapping(srcDir, "vendor")
    // The state is captured while the only mapping is src to vendor.
    val state: Element = mappings.state
    // The mapping added after the capture is gone once loadState runs, so loading replaces the
    // mappings instead of merging into them.
    mappings.setMapping(null, "stale")
    mappings.loadState(state)
    assertEquals(mapOf(srcDir to setOf("vendor")), mappings.mappings)

    // app.js lies under src, so the vendor library applies to it, and the last set names other.js
    // as a file to leave out.
    val scope = mappings.getLibraryScopeForFileWithoutPredefined(fs.findFileByPath(source.path)!!, emptySet(),
                                                                 setOf(fs.findFileByPath(other.path)!!))
    assertTrue(scope.contains(fs.findFileByPath(lib.path)!!))
    // an excluded file stays out even though its library maps to the file
    assertFalse(scope.contains(fs.findFileByPath(other.path)!!))
    // a file outside the mapped folder gets none of the library
    assertFalse(mappings.getLibraryScopeForFileWithoutPredefined(fs.findFileByPath(lib.path)!!, emptySet(), emptySet())
                  .contains(fs.findFileByPath(lib.path)!!))
  }
}
