/*
 * Checks how the tree structure provider fills the project view for a Yarn PnP workspace library.
 * A dependency tree read from inline JSON gives one workspace, whose synthetic library is built
 * and wrapped in a library node. Calling modify on that node must give one node per direct
 * dependency. Calling modify on the package.json under a dependency node must give that
 * dependency's own dependencies. The order matters: the package.json node is taken from a
 * dependency node's children, because a package.json node made outside that path keeps its own
 * children.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.PsiFileNode
import com.intellij.ide.projectView.impl.nodes.SyntheticLibraryElementNode
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpDependencyTreeReader
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpSyntheticLibraryBuilder
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class YarnPnpTreeStructureProviderTest {
  @Test
  fun `a workspace library shows its dependencies, and a dependency's package json expands into its own`(@TempDir dir: File) {
    val root = dir.path.replace('\\', '/')
    File(dir, "deps/a").mkdirs()
    File(dir, "deps/a/package.json").writeText("{}")
    File(dir, "deps/b").mkdirs()
    File(dir, "package.json").writeText("{}")
    File(dir, ".pnp.cjs").writeText("")
    val project = StubProject(dir)
    val pnpFile = YarnPnpFile(LocalFileSystem.getInstance().findFileByPath("$root/.pnp.cjs")!!, project)
    // Node 3's folder is never created, which makes its node unresolved below, and node 2 is
    // reachable only through node 1.
    val json = """{"environment": {"pnp.resolveVirtual": false}, "dependencyTree": {"nodes": [
      {"id": 0, "name": "app", "requireableLocation": "$root", "dependencies": [1, 3]},
      {"id": 1, "name": "a", "requireableLocation": "$root/deps/a", "dependencies": [2]},
      {"id": 2, "name": "b", "requireableLocation": "$root/deps/b", "dependencies": []},
      {"id": 3, "name": "gone", "requireableLocation": "$root/deps/gone", "dependencies": []}], "workspaces": [{"id": 0}]}}"""
    val workspace = YarnPnpDependencyTreeReader(pnpFile) { YarnPnpWorkspace.buildLibraryName(project, it) }.read(json).workspaces.single()
    // The !! makes the test fail at once if build gives no library.
    val library = YarnPnpSyntheticLibraryBuilder(project, workspace).build()!!
    val provider = YarnPnpTreeStructureProvider()
    val settings = ViewSettings.DEFAULT

    val dependencies = provider.modify(SyntheticLibraryElementNode(project, library, settings), emptyList(), settings)
    // The existing dependency a gives a resolved node and the missing gone gives an unresolved
    // one, in declaration order.
    assertEquals(listOf(YarnDependencyNode::class, UnresolvedYarnDependencyNode::class), dependencies.map { it::class })
    val a = dependencies.first() as YarnDependencyNode
    // The declaring package.json is the workspace root's, not the one inside deps/a.
    assertEquals("$root/package.json", a.declaringPackageJson()?.path)
    val packageJson = a.children.filterIsInstance<PsiFileNode>().single { it.value.name == "package.json" }
    // Expanding a's package.json yields a node for b, a's only dependency.
    assertEquals(listOf("b"), provider.modify(packageJson, emptyList(), settings).map { (it as YarnDependencyNode).dependency.name })
    // a package.json outside a dependency keeps the children it has
    assertEquals(emptyList<Any>(), provider.modify(PsiFileNode(project, packageJson.value, settings), emptyList(), settings).toList())
  }
}
