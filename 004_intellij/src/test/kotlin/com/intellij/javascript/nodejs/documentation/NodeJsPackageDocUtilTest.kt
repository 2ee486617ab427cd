/*
 * Checks the package documentation built from a package folder. The test lays out a scoped package
 * under node_modules with a description and a README full of image badges, and a plain package
 * under lib. It then calls createByPackageDir through the local doc helper, with and without the
 * readme flag.
 */
package com.intellij.javascript.nodejs.documentation

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeJsPackageDocUtilTest {
  @Test
  fun `a package's documentation has its scoped name, description and readme without image badges`(@TempDir dir: File) {
    val pkg = File(dir, "node_modules/@types/foo").apply { mkdirs() }
    File(pkg, "package.json").writeText("""{"name": "@types/foo", "description": "Foo things"}""")
    File(pkg, "README.md").writeText("[![build](https://ci/badge.svg)](https://ci)  ![npm](https://npm/v.svg)\n\n" +
                                     "![logo](logo.png)\n\n# Foo\nUse it ![inline](x.png)now.\n")
    val lib = File(dir, "lib/foo").apply { mkdirs() }
    File(lib, "package.json").writeText("""{"name": "foo"}""")
    val project = StubProject(dir)
    fun doc(file: File, readme: Boolean) =
      NodeJsPackageDocUtil.createByPackageDir(project, null, LocalFileSystem.getInstance().findFileByIoFile(file)!!, readme)

    val foo = doc(pkg, true)!!
    assertEquals(listOf("@types/foo", "Foo things"), listOf(foo.packageName, foo.description))
    // the first block of badge lines goes (the logo after a blank line with it), and so does an image inside the text
    assertEquals("<h1>Foo</h1>\n<p>Use it now.</p>\n", foo.html)
    // With the readme flag off, html is null.
    assertNull(doc(pkg, false)!!.html)
    // The name comes from package.json even for a folder outside node_modules.
    assertEquals("foo", doc(lib, true)!!.packageName)
    // The temporary folder has no package.json of its own and gives null.
    assertNull(doc(dir, true))
  }
}
