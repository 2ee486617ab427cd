/*
 * Checks the JSFileReference segments of an import path in src/main.js against real files under
 * src/lib. The containing file and the string literal are proxies that answer only their virtual
 * file, their project and their containing file. A FileReferenceSet subclass creates a
 * JSFileReference for each path segment, with a start offset of 1 into the element. Each assertion
 * takes one path and looks at a segment's text, its resolve target or the name offered for a file
 * to create.
 */
package com.intellij.javascript

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class JSFileReferenceTest {
  @Test
  fun `module path segments resolve to the files they name, a folder is no module`(@TempDir dir: File) {
    // Launcher.run comes before the files are written and before Host.project is read below.
    Launcher.run(dir)
    File(dir, "src/lib").mkdirs()
    File(dir, "src/lib/b.js").writeText("export const b = 1")
    File(dir, "src/main.js").writeText("import {b} from './lib/b.js'")
    val main = LocalFileSystem.getInstance().findFileByPath(File(dir, "src/main.js").path)!!
    val file = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiFile::class.java)) { _, m, _ ->
      when (m.name) { "getVirtualFile" -> main; "getProject" -> Host.project; else -> null }
    } as PsiFile
    val literal = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiElement::class.java)) { _, m, _ ->
      when (m.name) { "getContainingFile" -> file; "getProject" -> Host.project; else -> null }
    } as PsiElement

    fun references(path: String) = object : FileReferenceSet(path, literal, 1) {
      override fun createFileReference(range: TextRange, index: Int, text: String): FileReference = JSFileReference(text, index, range, this)
    }.allReferences

    // The escape in the last segment must read as b.js in the reference text, and that segment
    // then resolves to the file.
    val toFile = references("./lib/b\\u002ejs")
    assertEquals(listOf(".", "lib", "b.js"), toFile.map { it.text })
    assertEquals("b.js", (toFile.last().resolve() as PsiFileSystemItem).name)
    // A middle segment resolves to the folder lib.
    assertEquals("lib", toFile[1].resolve()!!.name)
    // A path that ends at a folder gives null for its last segment.
    assertNull(references("./lib").last().resolve())
    // A file that doesn't exist resolves to null.
    assertNull(references("./lib/c.js").last().resolve())
    // For a missing name without an extension, util.js is offered as the file to create, with .js
    // added.
    assertEquals("util.js", references("./lib/util").last().fileNameToCreate)
  }
}
