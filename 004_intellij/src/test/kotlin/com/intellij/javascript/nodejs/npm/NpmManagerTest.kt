/*
 * Checks which package manager NpmManager detects from lock files. detect makes a fresh project
 * folder for each call, writes the given files and returns the presentable name of the detected
 * package.
 */
package com.intellij.javascript.nodejs.npm

import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NpmManagerTest {
  @TempDir
  lateinit var dir: File

  private fun detect(vararg files: String): String {
    // The folder is named by how many entries already exist (p0, p1 and so on), so files from
    // earlier calls don't leak in.
    val project = File(dir, "p${dir.list()!!.size}")
    for (file in files) {
      File(project, file).apply { parentFile.mkdirs() }.writeText("{}")
    }
    val ref = NpmManager.getInstance(StubProject(project)).detectPackageRef()
    return NpmManager.getNpmPackagePresentableName(ref)
  }

  @Test
  fun `the package manager is told by the lock file at the root, yarn first, then by the lock files beside other package json files`() {
    assertEquals("yarn", detect("package.json", "yarn.lock", "package-lock.json"))
    assertEquals("npm", detect("package.json", "package-lock.json", "pnpm-lock.yaml"))
    assertEquals("pnpm", detect("package.json", "pnpm-lock.yaml"))
    assertEquals("bun", detect("package.json", "bun.lockb"))
    // With no lock file at the root, the lock file beside web/package.json decides.
    assertEquals("pnpm", detect("package.json", "web/package.json", "web/pnpm-lock.yaml"))
    assertEquals("npm", detect("package.json"))
  }

  @Test
  fun `a folder that carries a lock file's name is no lock file`() {
    // Here yarn.lock is a folder, so detection falls back to npm.
    assertEquals("npm", detect("package.json", "yarn.lock/x"))
  }
}
