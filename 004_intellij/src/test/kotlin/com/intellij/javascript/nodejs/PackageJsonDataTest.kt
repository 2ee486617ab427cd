/*
 * Checks how package.json text becomes PackageJsonData. The read helper writes the text into the
 * temporary folder's package.json and loads it through the local file system, so each test sees
 * exactly the text it passes. One test covers a full file with a comment, name, version, main, a
 * string bin, two dependency maps and workspaces. The other shows that a top-level array yields
 * empty data, not an error.
 */
package com.intellij.javascript.nodejs

import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PackageJsonDataTest {
  @TempDir
  lateinit var dir: File

  private fun read(text: String): PackageJsonData {
    val file = File(dir, "package.json").apply { writeText(text) }
    // The !! makes the test fail at once if the file just written cannot be found.
    return PackageJsonData.getOrCreate(LocalFileSystem.getInstance().findFileByPath(file.path)!!)
  }

  @Test
  fun `package json fields and dependencies are read`() {
    val data = read("""
      { // comments are accepted
        "name": "app", "version": "1.2.3", "main": "lib/index.js", "bin": "cli.js",
        "dependencies": {"left-pad": "^1.3.0", "@scope/util": "~2.0.0", "bad": {}},
        "devDependencies": {"jest": "29.x"},
        "workspaces": ["packages/*"]
      }""")
    assertEquals("app", data.name)
    assertEquals("1.2.3", data.version!!.rawVersion)
    assertEquals("lib/index.js", data.main)
    // A string bin maps the package's own name to that path.
    assertEquals(mapOf("app" to "cli.js"), data.binaryNameToPathMap)
    // The entry whose value is an object is left out, and entries from both dependency maps share
    // one key set.
    assertEquals(setOf("left-pad", "@scope/util", "jest"), data.allDependencyEntries.keys)
    assertEquals(PackageJsonDependency.devDependencies, data.allDependencyEntries["jest"]!!.dependencyType)
    assertTrue(data.containsDependencyWithScope("@scope"))
    assertEquals(listOf("packages/*"), data.workspaces)
  }

  @Test
  fun `a broken file gives empty data`() {
    val data = read("[1, 2]")
    assertNull(data.name)
    assertFalse(data.isDependencyOfAnyType("left-pad"))
  }
}
