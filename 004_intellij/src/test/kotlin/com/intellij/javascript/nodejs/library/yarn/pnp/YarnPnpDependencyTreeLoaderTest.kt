package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.util.EnvironmentUtil
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File

// Needs node and npm, and installs yarn (the @yarnpkg/cli-dist package) from the npm registry.
class YarnPnpDependencyTreeLoaderTest {
  @Test
  @Timeout(300)
  fun `the dependency tree of a Yarn PnP project is read through yarn's node`(@TempDir dir: File) {
    val yarnDir = File(dir, "yarn")
    // Yarn comes from the @yarnpkg/cli-dist package, major version 4, installed under the name
    // yarn without running scripts. The output goes to npm.log.
    val npm = ProcessBuilder("npm", "install", "--prefix", yarnDir.path, "--no-audit", "--no-fund", "--ignore-scripts", "yarn@npm:@yarnpkg/cli-dist@4")
      .redirectErrorStream(true).redirectOutput(File(dir, "npm.log")).start()
    assertEquals(0, npm.waitFor())
    val yarn = File(yarnDir, "node_modules/yarn")
    val projectDir = File(dir, "project").apply { mkdirs() }
    File(projectDir, "package.json").writeText("{\"name\": \"app\", \"workspaces\": [\"packages/*\"]}\n")
    File(projectDir, "packages/lib").mkdirs()
    File(projectDir, "packages/lib/package.json").writeText("{\"name\": \"lib\"}\n")
    // the project's yarn is found as the program finds it: the yarn file on PATH
    val saved = EnvironmentUtil.getEnvironmentMap()
    // The local .bin folder is put ahead of the old PATH, so this yarn is found first. This must
    // happen before the launch.
    EnvironmentUtil.setEnvironmentMap(saved + ("PATH" to "${File(yarnDir, "node_modules/.bin").path}${File.pathSeparator}${saved["PATH"]}"))
    Launcher.run(projectDir)
    val project = Host.project!!

    // no outside dependencies: yarn writes .pnp.cjs without the network, and the project hears of the new file
    // (--no-immutable: on a CI machine yarn would otherwise refuse to write the new lockfile)
    val install = ProcessBuilder("node", File(yarn, "bin/yarn.js").path, "install", "--no-immutable").directory(projectDir)
      .redirectErrorStream(true).redirectOutput(File(dir, "yarn.log")).start()
    assertEquals(0, install.waitFor())
    // The event must be fired after the install finishes, or the manager may list no PnP file.
    // single() fails unless exactly one is found.
    VirtualFileManager.getInstance().fireEvents(listOf(VFileCreateEvent(LocalFileSystem.getInstance().findFileByPath(projectDir.path)!!, ".pnp.cjs")))
    val pnpFile = YarnPnpManager.getInstance(project).pnpFiles.single()
    try {
      val workspaces = YarnPnpDependencyTreeLoader(pnpFile).load().workspaces
      // The root workspace comes first, and both locations end with a slash.
      assertEquals(listOf("${projectDir.path}/", "${projectDir.path}/packages/lib/"), workspaces.map { it.location })
    }
    finally {
      // The PATH change is undone whatever the assertions found.
      EnvironmentUtil.setEnvironmentMap(saved)
    }
  }
}
