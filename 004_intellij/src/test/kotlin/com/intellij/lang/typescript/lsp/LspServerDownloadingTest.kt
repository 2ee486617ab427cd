/*
 * Drives a server package download end to end with fake node and npm shell scripts. The loader
 * first finds no server. Scheduling a download then runs npm install once with the package name
 * and version and triggers the loader's service restart. After that, the loader finds the server
 * script under the system path. The system path property is set for the test and afterwards
 * restored to its earlier value, or cleared if it had none.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.text.SemVer
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class LspServerDownloadingTest {
  @Test
  fun `a missing server package is downloaded once, then found and its service restarted`(@TempDir dir: File) {
    // setProperty returns the previous value, which is kept so the finally block can restore it.
    val systemPath: String? = System.setProperty("idea.system.path", File(dir, "system").path)
    try {
      downloadOnce(dir)
    }
    finally {
      if (systemPath == null) System.clearProperty("idea.system.path") else System.setProperty("idea.system.path", systemPath)
    }
  }

  private fun downloadOnce(dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    // node does nothing; npm records its arguments and installs the package with its server script
    val scripts = mapOf("node" to "", "npm" to "echo \"$*\" >> \"\$(dirname \"$0\")/calls.txt\"\npkg=\"\${2%@*}\"; mkdir -p \"node_modules/\$pkg/bin\" && " +
                                              "echo '{}' > \"node_modules/\$pkg/package.json\" && touch \"node_modules/\$pkg/bin/server.js\"\n")
    // Each script gets a shell line and the executable bit so that it can run as a program.
    for ((name, script) in scripts) File(dir, "bin/$name").apply { parentFile.mkdirs(); writeText("#!/bin/sh\n$script"); setExecutable(true) }
    // The project's interpreter points at the fake node, and calls.txt later shows that the npm
    // beside it is the one that ran.
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(File(dir, "bin/node").path))
    val descriptor = object : LspServerPackageDescriptor("@my/lsp", object : PackageVersion {
      override val version: SemVer = SemVer.parseFromText("1.2.0")!!
    }, "@my/lsp/bin/server.js") {
      override val registryVersion: String = ""
    }
    val restarted = CountDownLatch(1)
    // Counting down the latch takes the place of the real restart, so the test can wait for the
    // moment the download has finished.
    val loader = object : LspServerLoader(descriptor) {
      override fun restartService(project: Project) = restarted.countDown()
    }

    // No path exists before any download, and this call starts the first download, which the next
    // request joins.
    assertNull(loader.getAbsolutePathOrRefresh(project))
    // asked again while it downloads (or just after), the download is not repeated
    project.service<LspDownloadService>().scheduleDownload(loader)
    assertTrue(restarted.await(20, TimeUnit.SECONDS))
    // Exactly one npm call, with the version pinned and scripts disabled, shows the second request
    // started no second install.
    assertEquals(listOf("install @my/lsp@1.2.0 --ignore-scripts"), File(dir, "bin/calls.txt").readLines())
    // The package is installed under the system path in a folder for each package name and
    // version.
    val script = File(dir, "system/javascript/typings/auto/@my/lsp/1.2.0/node_modules/@my/lsp/bin/server.js")
    assertEquals(script.path, loader.getAbsolutePathOrRefresh(project))
  }
}
