/*
 * Watches test-runner events and, when a test fails with a Vitest snapshot mismatch message,
 * prints clickable update links. The links go into the output of the failed test, of its enclosing
 * file node, and, once two or more files have failed, of the root node. Each link carries a
 * VitestUpdateSnapshotHyperlinkInfo whose scope widens from a single test, to a file, to all
 * tests. Per-run state (the set of files already linked and the all-tests flag) is reset in
 * onTestingStarted, so it must be called before failure events arrive.
 */
package com.intellij.javascript.testing.vitest.snapshot

import com.intellij.execution.testframework.Printer
import com.intellij.execution.testframework.sm.runner.SMTRunnerEventsAdapter
import com.intellij.execution.testframework.sm.runner.SMTestProxy
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.PathUtil

/**
 * Inserts hyperlinks for updating Vitest snapshots.
 */
internal class VitestSnapshotEventsListener(
  private val targetRun: NodeTargetRun?,
) : SMTRunnerEventsAdapter() {

  /**
   * Files that have already received a file-level link. Set semantics give each file that link
   * only once, and the set's size decides when the all-tests link appears.
   */
  private val failedFileProxies = mutableSetOf<SMTestProxy>()
  private var allTestsLinkAdded = false

  override fun onTestingStarted(testsRoot: SMTestProxy.SMRootTestProxy) {
    failedFileProxies.clear()
    allTestsLinkAdded = false
  }

  /**
   * Only defect tests whose error message matches the snapshot mismatch pattern get links; every
   * other failure returns early.
   */
  override fun onTestFailed(test: SMTestProxy) {
    if (!test.isDefect || !isSnapshotMatchFailed(test)) {
      return
    }
    val testLocationUrl = test.locationUrl ?: return
    // A location that cannot be parsed is logged at info level, and no links are added for this
    // test instead of the exception propagating.
    val testCoordinates = try {
      JSTestLocation.fromTestLocationUrl(testLocationUrl, targetRun)
    }
    catch (e: Exception) {
      LOG.info("Cannot add update snapshot links", e)
      return
    }
    val testFilePath = testCoordinates.localTestFilePath
    val testNames = testCoordinates.testNames

    run link@{
      // Position 0 places the single-test link before the test's existing output.
      test.insert(
        {
          printLink(
            it,
            JavaScriptBundle.message("testing.snapshot.update.single.test.text", testNames.lastOrNull()) + "\n",
            VitestUpdateSnapshotHyperlinkInfo(testFilePath, testNames),
          )
        },
        0,
      )
    }

    run link@{
      val fileProxy = findTestFileProxy(test) ?: return@link
      // add returns false for a file that already has a link, so later failures in the same file
      // add nothing here.
      if (failedFileProxies.add(fileProxy)) {
        run {
          // When the file node is the root itself, the link is inserted at index 1 instead of 0.
          fileProxy.insert(
            {
              printLink(
                it,
                JavaScriptBundle.message("testing.snapshot.update.test.file.text", PathUtil.getFileName(testFilePath)) + "\n\n",
                VitestUpdateSnapshotHyperlinkInfo(testFilePath, null),
              )
            },
            if (fileProxy is SMTestProxy.SMRootTestProxy) 1 else 0,
          )
        }
      }
    }

    run link@{
      val fileProxy = findTestFileProxy(test) ?: return@link
      val parent = fileProxy.parent
      // The all-tests link is printed once, when a second distinct file has failed and that file
      // node sits directly under the root.
      if (parent is SMTestProxy.SMRootTestProxy && !allTestsLinkAdded && failedFileProxies.size > 1) {
        allTestsLinkAdded = true
        parent.insert({
                        printLink(
                          it,
                          JavaScriptBundle.message("testing.snapshot.update.all.tests.text") + "\n\n",
                          VitestUpdateSnapshotHyperlinkInfo(null, null),
                        )
                      }, 1)
      }
    }
  }

  companion object {

    private val LOG = Logger.getInstance(VitestSnapshotEventsListener::class.java)

    private const val FILE_SCHEME = "file://"
    private const val LINK_START = "<link>"
    private const val LINK_END = "</link>"

    private val ERROR_PREFIXES = listOf(
      "AssertionError: Snapshot `",
      "Error: Snapshot `",
    )
    private const val ERROR_SUFFIX = "` mismatched"

    /**
     * Splits the message on the first <link>...</link> pair, printing text before the pair as
     * normal output, text inside it as the hyperlink, and the rest as normal output. For example,
     * "Update <link>all</link>\n" prints "Update ", then the link "all", then "\n". A message
     * lacking either marker prints nothing.
     */
    private fun printLink(printer: Printer, message: String, linkInfo: VitestUpdateSnapshotHyperlinkInfo) {
      val linkStartInd = message.indexOf(LINK_START)
      val linkEndInd = message.indexOf(LINK_END, linkStartInd + LINK_START.length)
      if (linkStartInd < 0 || linkEndInd < 0) {
        return
      }
      if (linkStartInd > 0) {
        printer.print(message.substring(0, linkStartInd), ConsoleViewContentType.NORMAL_OUTPUT)
      }
      printer.printHyperlink(message.substring(linkStartInd + LINK_START.length, linkEndInd), linkInfo)
      printer.print(message.substring(linkEndInd + LINK_END.length), ConsoleViewContentType.NORMAL_OUTPUT)
    }

    private fun isSnapshotMatchFailed(test: SMTestProxy): Boolean {
      val message = test.errorMessage ?: return false
      // Both a known prefix and the suffix are required, e.g. "Error: Snapshot `a 1` mismatched"
      // matches.
      return message.endsWith(ERROR_SUFFIX) && ERROR_PREFIXES.any { message.startsWith(it) }
    }

    private fun findTestFileProxy(test: SMTestProxy): SMTestProxy? {
      var proxy = test
      while ((proxy.locationUrl ?: "").run { !startsWith(FILE_SCHEME) }) {
        proxy = proxy.parent ?: return null
      }
      return proxy
    }
  }

}
