/*
 * Checks YarnPnpDependencyTreeReader on hand-written JSON. The read helper wraps a list of node
 * objects in the document shape the reader takes, with resolveVirtual off and node 0 as the only
 * workspace. It reads that JSON for an empty .pnp.cjs in the temporary folder. The first test
 * builds a chain from app to a to b and looks it up by name, by file and as a synthetic library.
 * The second shows that a dependency id with no node throws.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpDependencyTreeReader
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpSyntheticLibraryBuilder
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class YarnPnpDependencyTreeReaderTest {
  @TempDir
  lateinit var dir: File

  private fun read(nodes: String): YarnPnpWorkspaceList {
    val project = StubProject(dir)
    File(dir, ".pnp.cjs").writeText("")
    val pnpFile = YarnPnpFile(LocalFileSystem.getInstance().findFileByPath(File(dir, ".pnp.cjs").path)!!, project)
    // The workspace entry refers to id 0, so each nodes string must define a node with id 0.
    val json = """{"environment": {"pnp.resolveVirtual": false},
      "dependencyTree": {"nodes": [$nodes], "workspaces": [{"id": 0}]}}"""
    return YarnPnpDependencyTreeReader(pnpFile) { YarnPnpWorkspace.buildLibraryName(project, it) }.read(json)
  }

  @Test
  fun `the tree gives the workspace its direct and indirect dependencies, found by name, by file and as library roots`() {
    val root = dir.path.replace('\\', '/')
    File(dir, "deps/a").mkdirs()
    File(dir, "deps/b").mkdirs()
    File(dir, "deps/b/index.js").writeText("")
    File(dir, "package.json").writeText("{}")
    val list = read("""
      {"id": 0, "name": "app", "requireableLocation": "$root", "dependencies": [1]},
      {"id": 1, "name": "a", "requireableLocation": "$root/deps/a", "dependencies": [2]},
      {"id": 2, "name": "b", "requireableLocation": "$root/deps/b", "dependencies": []}""")

    // The workspace is found from the package.json inside its location.
    val workspace = list.findWorkspaceByFile(LocalFileSystem.getInstance().findFileByPath("$root/package.json")!!)!!
    // libraryName comes out as the temporary folder's name.
    assertEquals(dir.name, workspace.libraryName)
    assertEquals("a", workspace.findDependencyByName("a")?.name)
    // b is only an indirect dependency: lookup by name misses it, while the transitive check finds
    // it.
    assertNull(workspace.findDependencyByName("b"))
    assertTrue(workspace.hasDirectOrIndirectDependency("b"))
    // A file inside b's folder maps to b.
    assertEquals("b", list.findDependencyByFile(LocalFileSystem.getInstance().findFileByPath("$root/deps/b/index.js")!!)?.name)
    val library = YarnPnpSyntheticLibraryBuilder(StubProject(dir), workspace).build()!!
    // The library's source roots hold both the direct and the indirect dependency folders, in that
    // order.
    assertEquals(listOf("$root/deps/a", "$root/deps/b"), library.sourceRoots.map { it.path })
  }

  @Test
  fun `a dependency id that names no node fails the read`() {
    val root = dir.path.replace('\\', '/')
    // Id 7 names no node, and the read throws NullPointerException instead of skipping the entry.
    assertThrows(NullPointerException::class.java) {
      read("""{"id": 0, "name": "app", "requireableLocation": "$root", "dependencies": [7]}""")
    }
  }
}
