package com.intellij.javascript.testing.runConfiguration

import com.intellij.execution.ExecutionResult
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleView
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.protractor.ProtractorDetector
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class AbstractJSTestRunProfileStateTest {
  private class State(failedTests: List<JSTestLocation>) : AbstractJSTestRunProfileState(failedTests) {
    override fun startProcess(configurator: CommandLineDebugConfigurator?): ProcessHandler = TODO()
    override fun createExecutionResult(processHandler: ProcessHandler): ExecutionResult = TODO()
    override fun foldCommandLine(consoleView: ConsoleView, processHandler: ProcessHandler) = TODO()
  }

  /**
   * Every scope gets the same directory and file paths, so only kind and names vary between cases.
   */
  private fun scope(kind: JsTestRunScopeKind, names: List<String> = emptyList()) =
    JsTestRunScope.Builder().kind(kind).testDirectoryPath("/p/tests").testFilePath("/p/a.test.js").testNames(names).build()

  @Test
  fun `test-name pattern and paths come from the scope, or from the failed tests of a rerun`(@TempDir dir: File) {
    val project = StubProject(dir)
    val detector = ProtractorDetector.getInstance()
    // A local node interpreter. The paths returned for this run are read through localValue.
    val run = NodeTargetRun(NodeJsLocalInterpreter("node"), project, null, NodeTargetRunOptions.of(false))
    val plain = State(emptyList())
    // names are escaped for a JavaScript regex; a suite also matches the tests under it
    assertEquals("^(?:math \\(add\\) sums 1\\+1)$",
                 plain.getTestNamePattern(project, detector, scope(JsTestRunScopeKind.TEST, listOf("math (add)", "sums 1+1"))))
    // A suite pattern ends in a space or at the end, so 'math' matches 'math adds' but not
    // 'mathematics'.
    assertEquals("^(?:math)(?: |$)", plain.getTestNamePattern(project, detector, scope(JsTestRunScopeKind.SUITE, listOf("math"))))
    // A whole-file scope needs no name filter.
    assertNull(plain.getTestNamePattern(project, detector, scope(JsTestRunScopeKind.TEST_FILE)))
    // A directory path comes back with a trailing slash.
    assertEquals(listOf("/p/tests/"), plain.getTestFilePaths(scope(JsTestRunScopeKind.DIRECTORY), run).map { it.localValue.blockingGet(0) })
    // folding a file scope without failed tests is a caller's mistake
    assertThrows<NullPointerException> { plain.getTestNamePatternForFolding(scope(JsTestRunScopeKind.TEST_FILE)) }

    val rerun = State(listOf(JSTestLocation("/p/a.test.js", listOf("a", "b")), JSTestLocation("/p/c.test.js", listOf("c"))))
    val fileScope = scope(JsTestRunScopeKind.TEST_FILE)
    // Failed tests take precedence over the file scope: each location's names are joined by spaces
    // and the results are alternated with |, giving 'a b' and 'c'.
    assertEquals("^(?:a b|c)$", rerun.getTestNamePattern(project, detector, fileScope))
    // The folding text shows the first failed test's names joined by dots, then marks the rest
    // with '|...'.
    assertEquals("a.b|...", rerun.getTestNamePatternForFolding(fileScope))
    val paths = rerun.getTestFilePaths(fileScope, run)
    assertEquals(listOf("/p/a.test.js", "/p/c.test.js"), paths.map { it.localValue.blockingGet(0) })
    // Only the first file's name is shown, followed by ' ...' for the others.
    assertEquals("a.test.js ...", rerun.getFoldingPlaceholderForTestPaths(paths, fileScope.kind))
  }
}
