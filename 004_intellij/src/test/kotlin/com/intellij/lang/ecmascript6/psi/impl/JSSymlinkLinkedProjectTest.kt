/*
 * Creates packages/ui with src/button.ts, links app/node_modules/@acme/ui to it with a symbolic
 * link, and builds a JSSymlinkLinkedProject for that pair under the name "@acme/ui". It checks
 * that source files map to paths under the package name, that files outside the sources map to
 * null, and that a file reached through the link maps back to its source.
 */
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files

class JSSymlinkLinkedProjectTest {
  @Test
  fun `a package linked into node_modules is imported by its name, and its linked files lead back to the sources`(@TempDir tmp: File) {
    // Canonical paths are used so that the expected path strings match the paths the local file
    // system reports for the same files.
    val dir = tmp.canonicalFile
    val sources = File(dir, "packages/ui").apply { mkdirs() }
    File(sources, "src").mkdirs()
    File(sources, "src/button.ts").writeText("")
    File(dir, "other.ts").writeText("")
    val linked = File(dir, "app/node_modules/@acme/ui")
    linked.parentFile.mkdirs()
    // The link points at the sources folder, so the test needs a file system that supports
    // symbolic links.
    Files.createSymbolicLink(linked.toPath(), sources.toPath())
    val fs = LocalFileSystem.getInstance()

    val project = JSSymlinkLinkedProject(fs.findFileByPath(sources.path)!!, fs.findFileByPath(linked.path)!!, "@acme/ui")
    // The source root itself maps to the bare package name.
    assertEquals("@acme/ui", project.getLinkedPath(fs.findFileByPath(sources.path)!!))
    // A file under the sources gets its relative path after the name: "@acme/ui/src/button.ts".
    assertEquals("@acme/ui/src/button.ts", project.getLinkedPath(fs.findFileByPath("${sources.path}/src/button.ts")!!))
    // other.ts lies outside the sources, so it has no linked path.
    assertNull(project.getLinkedPath(fs.findFileByPath("$dir/other.ts")!!))
    // The same button.ts opened through node_modules resolves back to its path under packages/ui.
    assertEquals("${sources.path}/src/button.ts", project.getSourceFileByLinkedFile(fs.findFileByPath("${linked.path}/src/button.ts")!!)!!.path)
  }
}
