/*
 * Checks which failed Jest tests get snapshot-update links from JestSnapshotEventsListener. A tree
 * of SMTestProxy nodes has two files under a root, and five tests fail with different messages or
 * stack traces. The tests are passed to onTestFailed one by one after onTestingStarted has
 * received the root. The printed hyperlinks are then collected per proxy: a test whose failure
 * calls a snapshot matcher gets a link, a file gets one after two such tests, and the root gets
 * one once both files have them.
 */
package com.intellij.javascript.jest.snapshot

import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.execution.testframework.Printer
import com.intellij.execution.testframework.sm.runner.SMTestProxy
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JestSnapshotEventsListenerTest {
  /**
   * Prints the proxy into a Printer that drops plain text and keeps the hyperlink texts in order.
   */
  private fun links(proxy: SMTestProxy): List<String> {
    val links = mutableListOf<String>()
    proxy.printOn(object : Printer {
      override fun print(text: String, contentType: ConsoleViewContentType) {}
      override fun printHyperlink(text: String, info: HyperlinkInfo) {
        links += text
      }
    })
    return links
  }

  /**
   * Adds a test under file whose location URL is built from the file's path and the names, from
   * the suite path down; the last name is the test's own.
   */
  private fun test(file: SMTestProxy, vararg names: String) =
    SMTestProxy(names.last(), JSTestLocation(file.locationUrl.removePrefix("file://"), names.toList()).toLocationUrl()).also(file::addChild)

  @Test
  fun `a failed snapshot match gets a link for the test, its file once two of its tests fail and all tests once two files fail`() {
    val root = SMTestProxy.SMRootTestProxy()
    val fileA = SMTestProxy("a.test.js", "file:///p/a.test.js").also(root::addChild)
    val fileB = SMTestProxy("b.test.js", "file:///p/b.test.js").also(root::addChild)
    // the matcher's name split by colour codes still counts as its call
    val shot1 = test(fileA, "math", "adds").apply { setTestFailed("expect(received).\u001b[2mtoMatchSnapshot\u001b[22m()") }
    // The matcher is found in the stack trace argument, while the message is empty.
    val shot2 = test(fileA, "math", "subtracts").apply { setTestFailed("", "at expect(x).toThrowErrorMatchingSnapshot()") }
    // a plain failure, and one that only names the matcher, get no link
    val plain = test(fileA, "math", "divides").apply { setTestFailed("expect(received).toBe(2)") }
    val mention = test(fileB, "mentions").apply { setTestFailed("see toMatchSnapshot docs") }
    // The inline snapshot matcher counts too.
    val shot3 = test(fileB, "renders").apply { setTestFailed("expect(tree).toMatchInlineSnapshot()") }

    val listener = JestSnapshotEventsListener(null)
    listener.onTestingStarted(root)
    // In this order, file A has two snapshot failures after shot2, and file B has one after shot3.
    listOf(shot1, shot2, plain, mention, shot3).forEach(listener::onTestFailed)

    assertEquals(listOf("update the snapshot"), links(shot1))
    assertEquals(listOf("update the snapshot"), links(shot2))
    assertEquals(emptyList<String>(), links(plain) + links(mention))
    // Plural text for the file link, since a.test.js has two snapshot failures.
    assertEquals(listOf("update the snapshots"), links(fileA))
    // b.test.js has one snapshot failure: its test's link is enough
    assertEquals(emptyList<String>(), links(fileB))
    assertEquals(listOf("update the snapshot"), links(shot3))
    // The root link appears once both files have snapshot failures.
    assertEquals(listOf("update all snapshots"), links(root))
  }
}
