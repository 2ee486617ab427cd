/*
 * Builds an import graph from a fake import source and checks which files it holds and the edges
 * between them. The fake resolves names to four empty files and reports the imports a to b and c,
 * b to c, and c to a, which forms a cycle; d is never imported. Adding a starts the walk, which is
 * expected to reach b and c, leave out d, and record each import edge from both ends as file ids.
 */
package com.intellij.lang.javascript.config.graph

import com.intellij.lang.javascript.config.JSFileImports
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSImportGraphTest {
  @Test
  fun `files reached by imports are added once, with edges both ways, even through a cycle`(@TempDir dir: File) {
    val files = listOf("a", "b", "c", "d").associateWith { LocalFileSystem.getInstance().findFileByPath(File(dir, "$it.js").apply { writeText("") }.path)!! }
    val imports = mapOf("a" to listOf("b", "c"), "b" to listOf("c"), "c" to listOf("a"))
    val graph = JSImportGraph(object : JSFileImports {
      override fun getRootFiles(): Set<VirtualFile> = setOf(files.getValue("a"))
      override fun resolveFile(moduleName: String, containingFile: VirtualFile): VirtualFile? = files[moduleName]
      override fun getOutFiles(file: VirtualFile): List<VirtualFile> =
        imports[file.nameWithoutExtension].orEmpty().map { files.getValue(it) }
    })
    // Before any add, the graph reports that it is not initialized.
    assertFalse(graph.isInitialized())
    graph.add(listOf(files.getValue("a")))

    assertTrue(graph.isInitialized())
    assertTrue(listOf("a", "b", "c").all { graph.containsFile(files.getValue(it)) })
    assertFalse(graph.containsFile(files.getValue("d")))
    val id = { name: String -> JSImportGraph.getFileId(files.getValue(name)) }
    assertEquals(setOf(id("b"), id("c")), graph.getImportedIds(files.getValue("a")).toSet())
    // c is imported by both a and b.
    assertEquals(setOf(id("a"), id("b")), graph.getImporterIds(files.getValue("c")).toSet())
    // a has one importer, c, listed once even though the walk passes through the cycle.
    assertEquals(listOf(id("c")), graph.getImporterIds(files.getValue("a")).toList())
  }
}
