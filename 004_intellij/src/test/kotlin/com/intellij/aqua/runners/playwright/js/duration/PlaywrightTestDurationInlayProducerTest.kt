/*
 * Feeds TeamCity service messages from a Playwright run into PlaywrightTestDurationInlayProducer
 * and checks the duration inlays it places at line ends in an editor open on a.spec.ts. The run
 * configuration and the executor are dynamic proxies that answer only a few methods. A processor
 * subclass records the names of the messages that are forwarded. Inlays are read after the event
 * queue has been drained, and a testingStarted message is expected to remove them all.
 */
package com.intellij.aqua.runners.playwright.js.duration

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.testframework.sm.runner.GeneralTestEventsProcessor
import com.intellij.javascript.testing.JsTestConsoleProperties
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.EventQueue
import java.io.File
import java.lang.reflect.Proxy

class PlaywrightTestDurationInlayProducerTest {
  /**
   * Proxy of T whose every method returns answer applied to the method name, whatever the
   * arguments are.
   */
  private inline fun <reified T> fake(noinline answer: (String) -> Any?): T =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

  @Test
  fun `finished and failed tests and steps become duration inlays on their lines`(@TempDir dir: File) {
    // A four-line file: the test on the first line, step() on the second and the failing expect on
    // the third, so each location hint's line has code to point at.
    File(dir, "a.spec.ts").writeText("test('a', () => {\n  step()\n  expect(1).toBe(2)\n})\n")
    Launcher.run(dir)
    val project = Host.project!!
    val file = LocalFileSystem.getInstance().findFileByPath(File(dir, "a.spec.ts").path)!!
    val editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project, file, false)
    // Only getProject is answered; every other call on the configuration returns null.
    val configuration = fake<RunConfiguration> { if (it == "getProject") project else null }
    val producer = PlaywrightTestDurationInlayProducer(
      JsTestConsoleProperties(configuration, "PlaywrightJavaScriptTestRunner", fake<Executor> { "Run" }, null))
    val forwarded = mutableListOf<String>()
    producer.setProcessor(object : GeneralTestEventsProcessor() {
      override fun onServiceMessage(message: ServiceMessage) {
        forwarded.add(message.messageName)
      }
    })
    fun inlays(): List<String> {
      // Two empty invokeAndWait rounds let events queued before them run first, so inlays added
      // through the queue are in place before they are read.
      repeat(2) { EventQueue.invokeAndWait { } }
      // Sorting by offset makes the list read from the top line down, and each renderer's text is
      // the shown duration.
      return editor.inlayModel.getAfterLineEndElementsInRange(0, Int.MAX_VALUE)
        .sortedBy { it.offset }.map { (it.renderer as TestStepDurationRenderer).text }
    }
    // Location hints are this file URL followed by line:column.
    val hint = "file://${file.path}"
    try {
      // 61000 ms shows as 1 min 1 s, 1200 ms as 1 s 200 ms and 30 ms as it is. The failed test and
      // the finished test point at different lines, so each gets its own inlay.
      producer.process("""
        ##teamcity[testStepStarted name='step' locationHint='$hint:2:3']
        ##teamcity[testStepFinished name='step' locationHint='$hint:2:3' duration='30']
        ##teamcity[testFailed name='a' locationHint='$hint:3:3' duration='1200' message='expected 2']
        ##teamcity[testFinished name='a' locationHint='$hint:1:1' duration='61000']
        ##teamcity[testFinished name='b' duration='5']
      """.trimIndent() + "\n", ProcessOutputTypes.STDOUT)

      // one inlay a line: the finished step replaced its started one; a message without a location adds none
      assertEquals(listOf("- 1 min 1 s", "- 30 ms", "- 1 s 200 ms"), inlays())
      // Step messages are not forwarded. testFailed and both testFinished messages are, including
      // the one without a location.
      assertEquals(listOf("testFailed", "testFinished", "testFinished"), forwarded)

      // A new testingStarted message is expected to remove every inlay from the earlier run.
      producer.process("##teamcity[testingStarted]\n", ProcessOutputTypes.STDOUT)
      assertEquals(emptyList<String>(), inlays())
    }
    finally {
      // Releasing in finally frees the editor even when an assertion fails.
      EditorFactory.getInstance().releaseEditor(editor)
    }
  }
}
