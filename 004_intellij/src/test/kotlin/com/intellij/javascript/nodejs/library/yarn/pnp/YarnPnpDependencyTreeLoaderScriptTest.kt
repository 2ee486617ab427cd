/*
 * Runs the bundled helper script under a real node against a scripted pnpapi module, then feeds
 * the printed JSON to YarnPnpDependencyTreeReader. The pnpApi text, found through NODE_PATH,
 * answers getDependencyTreeRoots, getPackageInformation and resolveVirtual, and ROOT supplies the
 * package locations. The test is skipped when no node is on PATH. The JSON is cut from between the
 * start and end markers in stdout, then read into workspaces whose dependencies, aliases, unmet
 * peer, virtual package and cycle are checked.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.HelperFilesLocator
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterUtil
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpDependencyTreeReader
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class YarnPnpDependencyTreeLoaderScriptTest {
  @TempDir
  lateinit var dir: File

  // Yarn's PnP API as the helper script asks it: two workspaces, an alias, an unmet peer, a virtual
  // package and a cycle back to a workspace
  private val pnpApi = """
    const root = process.env.ROOT;
    const b = {packageLocation: root + '/.yarn/cache/b/', packageDependencies: new Map([['lib', 'workspace:packages/lib']])};
    const pkgs = {
      'app@workspace:.': {packageLocation: root + '/', packageDependencies: new Map([
        ['app', 'workspace:.'], ['lib', 'workspace:packages/lib'], ['aliased', ['b', 'npm:1.0.0']], ['peer', null]])},
      'lib@workspace:packages/lib': {packageLocation: root + '/packages/lib/', packageDependencies: new Map([['b', 'virtual:x#npm:1.0.0']])},
      'b@npm:1.0.0': b,
      'b@virtual:x#npm:1.0.0': {packageLocation: root + '/.yarn/__virtual__/b/', packageDependencies: b.packageDependencies},
    };
    module.exports = {
      getDependencyTreeRoots: () => [{name: 'app', reference: 'workspace:.'}, {name: 'lib', reference: 'workspace:packages/lib'}],
      getPackageInformation: locator => pkgs[locator.name + '@' + locator.reference],
      resolveVirtual: path => path.includes('__virtual__') ? root + '/.yarn/cache/b/' : null,
    };
  """.trimIndent()

  @Test
  fun `the helper prints the tree that the reader reads, with aliases, virtual packages and cycles`() {
    val node = NodeJsLocalInterpreterUtil.findInterpreterInPath()
    assumeTrue(node != null, "no node on PATH")
    // Backslashes become slashes, so ROOT and the expected locations match the forward-slash paths
    // built in the JavaScript.
    val root = dir.path.replace('\\', '/')
    File(dir, "node_modules/pnpapi").mkdirs()
    File(dir, "node_modules/pnpapi/index.js").writeText(pnpApi)
    File(dir, "packages/lib").mkdirs()
    // The empty .pnp.cjs exists so the local file system can find it for the YarnPnpFile below.
    File(dir, ".pnp.cjs").writeText("")
    // The helper runs in the temporary folder, with stderr merged into stdout.
    val process = ProcessBuilder(node!!.path, HelperFilesLocator.resolvePathForExecution("nodejs/library/yarn/intellij-yarn-pnp-deps-tree-loader.js"))
      .directory(dir).redirectErrorStream(true)
      .apply { environment()["NODE_PATH"] = File(dir, "node_modules").path; environment()["ROOT"] = root }
      .start()
    val stdout = process.inputReader().readText()
    // A nonzero exit fails with the whole output as the message.
    assertEquals(0, process.waitFor(), stdout)

    // substringBeforeLast cuts at the last end marker, so text printed before the start marker or
    // after the end marker is dropped.
    val json = stdout.substringAfter("##intellij-yarn-pnp-deps-tree-start").substringBeforeLast("##intellij-yarn-pnp-deps-tree-end")
    val project = StubProject(dir)
    val pnpFile = YarnPnpFile(LocalFileSystem.getInstance().findFileByPath("$root/.pnp.cjs")!!, project)
    // The lambda names each workspace's library through buildLibraryName.
    val list = YarnPnpDependencyTreeReader(pnpFile) { YarnPnpWorkspace.buildLibraryName(project, it) }.read(json)

    // The two roots from getDependencyTreeRoots give two workspaces.
    assertEquals(2, list.workspaces.size)
    val app = list.findWorkspaceByLocation(root)!!
    // The self-reference app and the null peer are not listed, and the alias keeps its alias name,
    // not b.
    assertEquals(listOf("lib", "aliased"), app.dependencies.map { it.name })
    assertNull(app.findDependencyByName("peer"))
    val virtualB = list.findWorkspaceByLocation("$root/packages/lib")!!.findDependencyByName("b")!!
    // b under lib is the virtual copy, and resolveVirtual maps it back to the cache location.
    assertEquals("$root/.yarn/cache/b/", virtualB.resolvedVirtualRequireableLocation)
    assertTrue(app.hasDirectOrIndirectDependency("b"))
    // The cycle from b back to lib ends without error, and app does not count as its own
    // dependency.
    assertFalse(app.hasDirectOrIndirectDependency("app"))
  }
}
