/*
 * Checks how monorepo context names are built and recognized. contextName starts the launcher on
 * the temporary folder and then asks for the name of a "build" context at the given file, so the
 * project seen by buildContextName reflects the files written before the call.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSMonorepoNameUtilsTest {
  private fun contextName(dir: File, file: File): String {
    // The launcher runs after the files are written, because the project it opens is read from
    // that folder.
    Launcher.run(dir)
    return JSMonorepoNameUtils.buildContextName(Host.project!!, LocalFileSystem.getInstance().findFileByPath(file.path), "build")
  }

  @Test
  fun `in a workspace monorepo a name gets the package folder of its file, at the root and elsewhere it does not`(@TempDir dir: File) {
    File(dir, "package.json").writeText("""{"workspaces": ["packages/*"]}""")
    File(dir, "packages/a/src").mkdirs()
    File(dir, "packages/a/package.json").writeText("""{"name": "a"}""")
    val name = contextName(dir, File(dir, "packages/a/src"))
    // The package name a comes from packages/a/package.json, found above the src folder, and is
    // joined to the name with " > ".
    assertEquals("a > build", name)
    assertTrue(JSMonorepoNameUtils.isComposed(name))
    // At the workspace root the name is left unchanged.
    assertEquals("build", contextName(dir, dir))
  }

  @Test
  fun `without workspaces the name stays as it is, and a counter in parentheses is no package name`(@TempDir dir: File) {
    File(dir, "packages/a").mkdirs()
    File(dir, "packages/a/package.json").writeText("""{"name": "a"}""")
    assertEquals("build", contextName(dir, File(dir, "packages/a")))
    // A number in parentheses reads as a duplicate counter, not a package, while a word in
    // parentheses counts as composed.
    assertFalse(JSMonorepoNameUtils.isComposed("build (2)"))
    assertTrue(JSMonorepoNameUtils.isComposed("build (a)"))
  }
}
