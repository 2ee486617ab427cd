/*
 * Checks that IndentOptionsVirtualFileCustomDataProvider gives a flow of a file's indent options
 * that emits on code style changes that concern the file, skipping a change that leaves the
 * options the same. The flow is collected in an async child that takes the first two values, and
 * the yields let that child and the publisher run between steps, since everything shares
 * runBlocking's thread. The first int of each emitted value's bytes is read as the indent size.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsChangeEvent
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import com.intellij.psi.codeStyle.CommonCodeStyleSettings.IndentOptions
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.DataInputStream
import java.io.File

class IndentOptionsVirtualFileCustomDataProviderTest {
  @Test
  fun givesTheFilesIndentOptionsOnEachChangeOfItsCodeStyle(@TempDir dir: File) = runBlocking {
    val project = StubProject(dir)
    val file = LocalFileSystem.getInstance().findFileByPath(File(dir, "Main.kt").apply { writeText("") }.path)!!
    val other = LocalFileSystem.getInstance().findFileByPath(File(dir, "Other.kt").apply { writeText("") }.path)!!
    // Builds code style settings in which only the "kt" indent size is set.
    fun settings(indent: Int) = CodeStyleSettings().apply { setIndentOptions("kt", IndentOptions().apply { INDENT_SIZE = indent }) }

    // take(2) ends the collection after two values, so await returns as soon as both have come.
    val values = async { IndentOptionsVirtualFileCustomDataProvider().getValues(project, file).take(2).toList() }
    // Yielding lets the collector subscribe before the first change is published.
    repeat(10) { yield() }
    val publisher = project.messageBus.syncPublisher(CodeStyleSettingsListener.TOPIC)
    // a change of another file is not this file's, and a change that gives the same options gives nothing new
    for ((changed, indent) in listOf(other to 8, file to 2, file to 2, null to 3)) {
      publisher.codeStyleSettingsChanged(CodeStyleSettingsChangeEvent(project, changed, settings(indent)))
      repeat(10) { yield() }
    }

    assertEquals(listOf(2, 3), values.await().map { DataInputStream(it.inputStream()).readInt() })
  }
}
