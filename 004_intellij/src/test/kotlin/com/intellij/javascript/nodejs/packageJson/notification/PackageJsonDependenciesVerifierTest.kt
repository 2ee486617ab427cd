/*
 * Checks the verifier that compares a package.json's declared dependency ranges with the versions
 * installed in node_modules. install writes a package folder with its own package.json, and verify
 * runs the verifier on the root package.json. Each step of the test changes node_modules and
 * checks again.
 */
package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PackageJsonDependenciesVerifierTest {
  @TempDir
  lateinit var dir: File

  private fun install(name: String, version: String) {
    File(dir, "node_modules/$name").mkdirs()
    File(dir, "node_modules/$name/package.json").writeText("""{"name": "$name", "version": "$version"}""")
  }

  private fun verify(): Boolean {
    val packageJson = LocalFileSystem.getInstance().findFileByPath(File(dir, "package.json").path)!!
    return PackageJsonDependenciesVerifier(StubProject(dir), packageJson).verify()
  }

  @Test
  fun `installed versions are checked against their ranges, a reference that is no range is passed over and a missing package fails`() {
    File(dir, "package.json").writeText("""{"dependencies": {"a": "^1.2.0", "@s/b": "~2.0.0"}, "devDependencies": {"c": "workspace:*"}}""")
    install("a", "1.5.0")
    install("@s/b", "2.1.0")
    install("c", "0.0.1")
    // @s/b at 2.1.0 is outside ~2.0.0, which allows only 2.0.x.
    assertFalse(verify())

    install("@s/b", "2.0.3")
    // c at 0.0.1 passes because workspace:* is no range and is skipped.
    assertTrue(verify())

    File(dir, "node_modules/c").deleteRecursively()
    // A package whose reference is skipped still fails once it is missing.
    assertFalse(verify())
  }
}
