/*
 * Checks that the link resolver maps a file reached through a pnpm store symlink back to the
 * folder that a file: range declares. Two packages are linked from node_modules into the .pnpm
 * store, one declared with file:../shared and one with a plain version range. resolve normalizes
 * the returned path before it is compared.
 */
package com.intellij.javascript.nodejs.packages

import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files

class NodePackageLinkResolverTest {
  @TempDir
  lateinit var dir: File

  private fun resolve(file: File): String =
    File(NodePackageLinkResolver.resolve(LocalFileSystem.getInstance().findFileByPath(file.path)!!).path).normalize().path

  @Test
  fun `a pnpm store link declared with a file range maps back to the declared folder`() {
    val shared = File(dir, "shared/lib").apply { mkdirs() }
    File(shared, "index.js").writeText("")
    val project = File(dir, "app").apply { mkdirs() }
    File(project, "package.json").writeText("""{"dependencies": {"foo": "file:../shared", "bar": "^1.0.0"}}""")
    for (name in listOf("foo", "bar")) {
      val store = File(project, "node_modules/.pnpm/$name@1/node_modules/$name/lib").apply { mkdirs() }
      File(store, "index.js").writeText("")
      // node_modules/<name> is linked to the package folder inside the store.
      Files.createSymbolicLink(File(project, "node_modules/$name").toPath(), store.parentFile.toPath())
    }
    // foo is declared as file:../shared, so lib/index.js under its link maps to
    // shared/lib/index.js.
    assertEquals(File(shared, "index.js").path, resolve(File(project, "node_modules/foo/lib/index.js")))
    // A range other than file: keeps the store file.
    assertEquals(File(project, "node_modules/.pnpm/bar@1/node_modules/bar/lib/index.js").canonicalPath,
                 resolve(File(project, "node_modules/bar/lib/index.js")))
    // A file with no link is its own answer.
    assertEquals(File(shared, "index.js").path, resolve(File(shared, "index.js")))
  }
}
