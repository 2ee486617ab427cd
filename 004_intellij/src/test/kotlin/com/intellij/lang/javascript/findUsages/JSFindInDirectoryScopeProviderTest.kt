/*
 * Writes a source file and two packages in node_modules folders, starts the host, and checks how
 * the single registered find-in-directory scope provider alters a project-wide scope. Unless
 * node_modules folders are registered, searching from the project folder returns the same scope
 * object; once they are, that search drops every file under them, while a search started inside a
 * library folder keeps the scope.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.find.impl.FindInDirectoryScopeProvider
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.search.GlobalSearchScope
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSFindInDirectoryScopeProviderTest {
  @Test
  fun `find in a project folder leaves out the node_modules folders, in a library folder or without them it keeps the scope`(@TempDir dir: File) {
    // The files are written before the host starts, and each parent folder is created first.
    for (path in listOf("src/a.js", "node_modules/lib/index.js", "sub/node_modules/x/y.js")) {
      File(dir, path).apply { parentFile.mkdirs() }.writeText("")
    }
    Launcher.run(dir)
    val project = Host.project!!
    val provider = Host.extensionInstances("com.intellij.findInDirectoryScopeProvider").single() as FindInDirectoryScopeProvider
    fun file(path: String) = LocalFileSystem.getInstance().findFileByPath(File(dir, path).path)!!
    val all = GlobalSearchScope.allScope(project)

    assertSame(all, provider.alterDirectorySearchScope(project, file(""), true, all))

    // Registers both the top-level node_modules folder and the nested one.
    NodeModulesDirectoryManager.getInstance(project).addNodeModulesDirs(listOf(file("node_modules"), file("sub/node_modules")))
    val scope = provider.alterDirectorySearchScope(project, file(""), true, all)
    // Traced: src/a.js stays in, and the files under node_modules and under sub/node_modules both
    // fall out.
    assertEquals(listOf(true, false, false), listOf("src/a.js", "node_modules/lib/index.js", "sub/node_modules/x/y.js").map { scope.contains(file(it)) })
    // The search starts inside node_modules/lib, so nothing is left out and the same scope object
    // comes back.
    assertSame(all, provider.alterDirectorySearchScope(project, file("node_modules/lib"), true, all))
  }
}
