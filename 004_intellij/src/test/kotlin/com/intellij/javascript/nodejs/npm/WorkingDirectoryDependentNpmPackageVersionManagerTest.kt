/*
 * Checks that the version manager finds npm's version by running the package in a given folder,
 * and reports no version for a package that can't run. The test needs a real node and npm, and
 * assumptions skip it when they are absent. fetch turns the callback-based fetchVersion into a
 * blocking call through a future.
 */
package com.intellij.javascript.nodejs.npm

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterUtil
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.util.text.SemVer
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class WorkingDirectoryDependentNpmPackageVersionManagerTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun `npm's version comes from running it in the folder, and a package that can't run gives none`() {
    val node = NodeJsLocalInterpreterUtil.findInterpreterInPath()
    // assumeTrue skips the test, rather than failing it, where node is not found.
    assumeTrue(node != null, "no node on PATH")
    val project = StubProject(dir)
    val interpreter = NodeJsLocalInterpreter(node!!.path)
    val npm = NpmUtil.resolveRef(NodePackageRef.create("npm"), project, interpreter)
    assumeTrue(npm != null, "no npm beside node or on PATH")
    val manager = WorkingDirectoryDependentNpmPackageVersionManager.getInstance(project)

    fun fetch(pkg: NodePackage): SemVer? {
      val result = CompletableFuture<SemVer?>()
      // The first callback is ignored, and the second completes the future with the result.
      manager.fetchVersion(interpreter, pkg, dir.toPath(), {}, { result.complete(it) })
      // The 60-second limit makes a hung process fail the test instead of blocking it forever.
      return result.get(60, TimeUnit.SECONDS)
    }

    // The expected version comes from running the same npm directly in the same folder.
    val expected = ProcessBuilder(npm!!.systemDependentPath, "--version").directory(dir).start().inputReader().readText().trim()
    val version = fetch(npm)
    assertNotNull(version)
    assertEquals(expected, version!!.rawVersion)
    assertNull(fetch(NpmNodePackage(File(dir, "missing-npm").path)))
    // An empty path is covered as well as a missing file.
    assertNull(fetch(NpmNodePackage("")))
  }
}
