/*
 * Checks how the predefined library provider turns Yarn PnP workspaces into libraries. A temporary
 * folder gets two .pnp.cjs files and some package folders. One file is given a workspace list read
 * from an inline dependency-tree JSON, and the other is left unread. Both files then go to
 * collectLibraries, and the test compares the library names and the source roots of the second
 * library with the expected ones.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpDependencyTreeReader
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class YarnPnpPredefinedLibraryProviderTest {
  @Test
  fun `each workspace with dependencies gives a library, a workspace without any and a file not read yet give none`(@TempDir dir: File) {
    // Backslashes become slashes so that the paths in the JSON match the file lookups on Windows
    // too.
    val root = dir.path.replace('\\', '/')
    listOf("deps/a", "apps/web", "apps/empty", "other").forEach { File(dir, it).mkdirs() }
    listOf(".pnp.cjs", "other/.pnp.cjs").forEach { File(dir, it).writeText("") }
    val project = StubProject(dir)
    val fs = LocalFileSystem.getInstance()
    val pnpFile = YarnPnpFile(fs.findFileByPath("$root/.pnp.cjs")!!, project)
    val json = """{"environment": {"pnp.resolveVirtual": false}, "dependencyTree": {"nodes": [
      {"id": 0, "name": "app", "requireableLocation": "$root", "dependencies": [1]},
      {"id": 1, "name": "a", "requireableLocation": "$root/deps/a", "dependencies": []},
      {"id": 2, "name": "web", "requireableLocation": "$root/apps/web", "dependencies": [1]},
      {"id": 3, "name": "empty", "requireableLocation": "$root/apps/empty", "dependencies": []}],
      "workspaces": [{"id": 0}, {"id": 2}, {"id": 3}]}}"""
    // The name builder passed to the reader sets each library's name, which is why the root
    // workspace is expected under the project name and the other under its relative folder.
    pnpFile.setWorkspaceList(YarnPnpDependencyTreeReader(pnpFile) { YarnPnpWorkspace.buildLibraryName(project, it) }.read(json))
    val unread = YarnPnpFile(fs.findFileByPath("$root/other/.pnp.cjs")!!, project)

    val libraries = YarnPnpPredefinedLibraryProvider.collectLibraries(listOf(pnpFile, unread))
    // Workspace 3 has an empty dependency list and yields no library, and the unread file adds
    // nothing.
    assertEquals(listOf(project.name, "apps/web"), libraries.map { it.libraryName })
    // The library of apps/web holds only its one dependency, deps/a, as a source root.
    assertEquals(listOf("$root/deps/a"), libraries[1].sourceRoots.map { it.path })
  }
}
