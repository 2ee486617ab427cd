/*
 * Checks that files under node_modules are placed in their package, including a scoped package and
 * its typings under @types, and that a project file has no package. Uses StubProject over the
 * folder rather than starting the host.
 */
package com.intellij.lang.javascript.modules

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSNodeModuleStructureTest {
  @Test
  fun `a file in node_modules is imported through its package name, typings under their typed package, a project file not at all`(@TempDir tmp: File) {
    // Canonical so that the path strings built below match those the file system reports.
    val dir = tmp.canonicalFile
    val files = listOf("node_modules/@acme/ui/package.json", "node_modules/@acme/ui/lib/button.js",
                       "node_modules/@types/acme__ui/index.d.ts", "src/a.js")
    files.forEach { File(dir, it).apply { parentFile.mkdirs(); writeText("{}") } }
    val project = StubProject(dir)
    val file = { path: String -> LocalFileSystem.getInstance().findFileByPath("$dir/$path")!! }

    val button = file("node_modules/@acme/ui/lib/button.js")
    // @acme/ui is a scoped package; the module path is the package name followed by the file's
    // path inside the package.
    val structure = JSNodeModuleStructure.getStructure(project, button)!!
    assertEquals("@acme/ui", structure.packageName)
    assertEquals("@acme/ui/lib/button.js", structure.getNodeModulePath(button))

    val typings = file("node_modules/@types/acme__ui/index.d.ts")
    // The typings folder acme__ui maps back to @acme/ui, and the path uses the original name, not
    // @types.
    val typesStructure = JSNodeModuleStructure.getStructure(project, typings)!!
    assertTrue(typesStructure.isFromTypes)
    assertEquals("@acme/ui", typesStructure.originalPackageName)
    assertEquals("@acme/ui/index.d.ts", typesStructure.getNodeModulePath(typings))

    // A file outside node_modules has no structure.
    assertNull(JSNodeModuleStructure.getStructure(project, file("src/a.js")))
  }
}
