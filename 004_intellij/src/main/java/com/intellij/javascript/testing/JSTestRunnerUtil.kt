package com.intellij.javascript.testing

import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.openapi.project.Project

object JSTestRunnerUtil {
  /**
   * One regex for all given name paths: each name escaped, each path joined by [joiner], the paths as
   * alternatives. A suite pattern also matches the tests under it; a test pattern matches the whole name.
   */
  @JvmStatic
  fun getTestsPattern(testNamesList: List<List<String>>, joiner: JSTestNamePatternComponentJoiner, suite: Boolean): String {
    val alternatives = testNamesList.joinToString("|") { names -> joiner.join(names.map(::escapeForJsRegex)) }
    // Anchored at the start. A suite may be followed by a space, for its tests, or by the end; a
    // test only by the end. For example, [["a.b", "c"]] as a suite gives `^(?:a\.b c)(?: |$)`.
    return "^(?:$alternatives)" + if (suite) "(?: |$)" else "$"
  }

  /** Escapes what a JavaScript regex reads as syntax; the runner hands the pattern to node. */
  private fun escapeForJsRegex(name: String): String = name.replace(Regex("""[\\^$.*+?()\[\]{}|]"""), "\\\\$0")

  @JvmStatic
  fun buildTestNamesPattern(project: Project, testFrameworkDetector: JsTestFrameworkDetector, testFilePath: String,
                            testNames: List<String>, joiner: JSTestNamePatternComponentJoiner, suite: Boolean): String =
    getTestsPattern(listOf(testNames), joiner, suite)
}
