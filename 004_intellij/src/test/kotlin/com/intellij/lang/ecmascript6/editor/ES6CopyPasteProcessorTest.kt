/*
 * Starts the host, takes the registered ES6CopyPasteProcessor and copies the range 0 to 5 from
 * fake files. A JavaScript copy yields one data object whose imported elements resolve to an empty
 * list, and extractTransferableData finds that object through its flavor. A copy from a file of
 * another language yields nothing. With JavaScript auto-import turned off, a JavaScript copy
 * yields nothing too.
 */
package com.intellij.lang.ecmascript6.editor

import com.intellij.lang.Language
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.io.File
import java.lang.reflect.Proxy

class ES6CopyPasteProcessorTest {
  /** A file of [language] holding one leaf of code, in the launcher's project. */
  private fun file(language: Language, vararg kinds: Class<*>): PsiFile {
    // The tree's file holds the single leaf "foo()", whose five characters are exactly the copied
    // range.
    val file = node(IElementType("FILE", language), listOf(leaf(IElementType("CODE", language), "foo()")), *kinds).psi!!
    // A second proxy over the same interfaces as the tree's PSI answers getProject with the
    // launcher's project and forwards every other call to the tree's element.
    return Proxy.newProxyInstance(javaClass.classLoader, file.javaClass.interfaces) { _, m, args ->
      if (m.name == "getProject") Host.project else m.invoke(file, *(args ?: emptyArray()))
    } as PsiFile
  }

  @Test
  fun `a copy from JavaScript keeps its imports while auto-import is on, a copy from markup keeps none, and paste finds the data by its flavor`(@TempDir dir: File) {
    Launcher.run(dir)
    val processor = Host.extensionInstances("com.intellij.copyPastePostProcessor").filterIsInstance<ES6CopyPasteProcessor>().single()
    // An editor whose every method returns null; the copy is expected to need nothing from it.
    val editor = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Editor::class.java)) { _, _, _ -> null } as Editor
    // One selection, with start offset 0 and end offset 5.
    fun copy(file: PsiFile) = processor.collectTransferableData(file, editor, intArrayOf(0), intArrayOf(5))

    val js = file(JavascriptLanguage.INSTANCE, JSFile::class.java)
    val data = copy(js).single()
    // the copied code names no import of a module, so there is nothing to import
    assertEquals(emptyList<Any>(), runBlocking { withTimeout(10_000) { data.importedElementsDeferred.await() } })
    // The clipboard offers only the data's flavor and hands back the same object for any requested
    // flavor.
    val clipboard = object : Transferable {
      override fun getTransferDataFlavors() = arrayOf(data.flavor)
      override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == data.flavor
      override fun getTransferData(flavor: DataFlavor) = data
    }
    assertEquals(listOf(data), processor.extractTransferableData(clipboard))

    // An anonymous language that is not JavaScript stands for markup; its file implements only
    // PsiFile.
    assertEquals(emptyList<Any>(), copy(file(object : Language("markup") {}, PsiFile::class.java)))
    val settings = JSApplicationSettings.getInstance()
    // The finally block sets auto-import back to true, so later code using the same application
    // settings finds it on.
    try {
      settings.isUseJavaScriptAutoImport = false
      assertEquals(emptyList<Any>(), copy(js))
    }
    finally {
      settings.isUseJavaScriptAutoImport = true
    }
  }
}
