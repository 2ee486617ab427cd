/*
 * Checks that the workspace package matcher matches folders under a root by glob patterns,
 * including a ./ prefix and a negated pattern that removes a folder an earlier glob matched.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class WorkspacePackageMatcherTest {
  @TempDir
  lateinit var root: File

  @Test
  fun `globs match package folders and negated globs exclude them`() {
    // ../rootX lies outside the temporary root, so no pattern can reach it.
    val dirs = listOf("packages/a", "packages/b", "packages/internal", "apps/web", "tools/x", "../rootX")
      .associateWith { File(root, it).also(File::mkdirs) }
    val fs = LocalFileSystem.getInstance()
    val matcher = WorkspacePackageMatcher(fs.findFileByPath(root.path)!!, listOf("packages/*", "./apps/*", "!packages/internal"))
    val matched = dirs.filterValues { matcher.isMatched(fs.findFileByPath(it.path)!!) }.keys
    assertEquals(setOf("packages/a", "packages/b", "apps/web"), matched)
    // The root folder itself matches no pattern.
    assertEquals(false, matcher.isMatched(fs.findFileByPath(root.path)!!))
  }
}
