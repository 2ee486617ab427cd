/*
 * Checks first how JSParsedPathElement.parseReferenceText splits a module path into parts with
 * their offsets, then which folders the roots provider of a plain JSImportSimpleResolveContextImpl
 * gives for a relative path and for a package name. This test uses a StubProject and does not
 * start the host.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.lang.javascript.config.JSImportSimpleResolveContextImpl
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSModulePathRootsTest {
  @Test
  fun `a module path splits into its parts, a relative one is looked up beside the importing file, a package in the node_modules folders above it`(@TempDir tmp: File) {
    // Turns each parsed part into its start offset, end offset and text.
    fun parts(path: String, urlEncoded: Boolean = false) =
      JSParsedPathElement.parseReferenceText(path, urlEncoded).map { Triple(it.startOffset, it.endOffset, it.text) }
    // The leading slash gives no part, so a spans offsets 1 to 2 and b spans 3 to 4.
    assertEquals(listOf(Triple(1, 2, "a"), Triple(3, 4, "b")), parts("/a/b"))
    // The double slash leaves an empty part at offset 2.
    assertEquals(listOf(Triple(0, 1, "a"), Triple(2, 2, ""), Triple(3, 4, "b")), parts("a//b"))
    // Without URL decoding %20 stays in the text, which covers offsets 0 to 4.
    assertEquals(listOf(Triple(0, 4, "a%20"), Triple(5, 6, "c")), parts("a%20/c"))
    // With decoding the text becomes "a b", while the offsets still cover the five source
    // characters from 0 to 5.
    assertEquals(listOf(Triple(0, 5, "a b"), Triple(6, 7, "c")), parts("a%20b/c", urlEncoded = true))
    // an empty path is one empty part
    assertEquals(listOf(Triple(0, 0, "")), parts(""))

    val dir = tmp.canonicalFile
    listOf("node_modules/x/index.js", "app/node_modules/y/index.js", "app/src/main.js").forEach { File(dir, it).apply { parentFile.mkdirs(); writeText("") } }
    val file = { path: String -> LocalFileSystem.getInstance().findFileByPath("$dir/$path")!! }
    val main = file("app/src/main.js")
    val context = JSImportSimpleResolveContextImpl(main)
    // The context directory is the folder of the importing file.
    assertEquals(file("app/src"), context.contextDirectory())
    val roots = context.rootsProvider
    val project = StubProject(dir)
    assertEquals(listOf(file("app/src")), roots.getDefaultRoots(project, "./util", main).toList())
    // lodash exists nowhere, yet the node_modules folders above main are still listed, the nearest
    // first.
    assertEquals(listOf(file("app/node_modules"), file("node_modules")), roots.getDefaultRoots(project, "lodash", main).toList())
  }
}
