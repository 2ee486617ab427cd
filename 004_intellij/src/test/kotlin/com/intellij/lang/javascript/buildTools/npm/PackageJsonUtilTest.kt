/*
 * Tests the package.json lookup that walks up from a file, and the guessing of a dependency's
 * binary name. Files are written under a temp directory. StubProject is given root as its content
 * root, with a package.json above root so the walk can be seen stopping there.
 */
package com.intellij.lang.javascript.buildTools.npm

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PackageJsonUtilTest {
  @TempDir
  lateinit var dir: File

  /**
   * Resolves a written file through the local file system; the !! fails the test if the file is
   * not found.
   */
  private fun vf(file: File): VirtualFile = LocalFileSystem.getInstance().findFileByPath(file.path)!!

  private fun write(path: String, text: String): File = File(dir, path).apply { parentFile.mkdirs(); writeText(text) }

  @Test
  fun `package json files are found upward and stop at the content root`() {
    write("package.json", """{"name": "outside"}""")
    write("root/package.json", """{"name": "app"}""")
    write("root/packages/lib/package.json", """{"name": "lib"}""")
    val source = write("root/packages/lib/src/index.js", "")
    val project = StubProject(File(dir, "root"))

    val seen = mutableListOf<String>()
    // The callback returns true to keep walking and records each folder, nearest first, so the
    // outer package.json above the content root is never seen.
    PackageJsonUtil.processUpPackageJsonFiles(project, vf(source)) { seen += it.parent.name; true }
    assertEquals(listOf("lib", "root"), seen)
    // the first package.json that the function answers for wins; a null answer walks on
    assertEquals("root", PackageJsonUtil.processUpPackageJsonFilesAndFindFirst(project, vf(source)) {
      if (it.parent.name == "root") it.parent.name else null
    })
    // without a content root the walk goes up to the file system root
    assertEquals(vf(File(dir, "package.json")), PackageJsonUtil.findUpPackageJson(vf(File(dir, "package.json")).parent))
  }

  @Test
  fun `the binary of a dependency is guessed from its declared binaries and its scoped name`() {
    val scoped = vf(write("a/package.json", """{"name": "@vue/cli", "bin": {"vue": "bin/vue.js", "vue-cli": "bin/cli.js"}}"""))
    // With no package.json, the guess is the part of the name after the scope slash.
    assertEquals("cli", PackageJsonUtil.guessDefaultBinaryNameOfDependency(null, "@vue/cli"))
    // With two binaries declared, vue-cli is expected rather than vue.
    assertEquals("vue-cli", PackageJsonUtil.guessDefaultBinaryNameOfDependency(scoped, "@vue/cli"))
    val single = vf(write("b/package.json", """{"name": "typescript", "bin": {"tsc": "bin/tsc"}}"""))
    // A single declared binary is taken as it is, even though its name differs from the package
    // name.
    assertEquals("tsc", PackageJsonUtil.guessDefaultBinaryNameOfDependency(single, "typescript"))
    // An empty package.json falls back to the dependency's own name.
    assertEquals("eslint", PackageJsonUtil.guessDefaultBinaryNameOfDependency(vf(write("c/package.json", "{}")), "eslint"))
  }
}
