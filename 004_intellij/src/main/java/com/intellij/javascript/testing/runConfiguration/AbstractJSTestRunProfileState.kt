/*
 * Base run state for JS tests that turns either a list of failed tests or a run scope into the
 * file paths, the test-name pattern and the folding text for a command line. Each method checks
 * failedTests first, and a non-empty list overrides the scope. Paths are TargetValue instances
 * mapped through the NodeTargetRun. Subclasses can change how pattern parts are joined by
 * overriding createTestNamePatternComponentJoiner.
 */
package com.intellij.javascript.testing.runConfiguration

import com.intellij.execution.target.value.TargetValue
import com.intellij.javascript.nodejs.debug.NodeCommandLineOwner
import com.intellij.javascript.nodejs.execution.NodeBaseRunProfileState
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testing.JSTestNamePatternComponentJoiner
import com.intellij.javascript.testing.JSTestRunnerUtil
import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil

abstract class AbstractJSTestRunProfileState(protected val failedTests: List<JSTestLocation>) : NodeBaseRunProfileState,
                                                                                                NodeCommandLineOwner {


  fun getTestFilePaths(scope: JsTestRunScope, targetRun: NodeTargetRun): List<TargetValue<String>> {
    if (failedTests.isNotEmpty()) {
      return failedTests.map { targetRun.path(it.localTestFilePath) }
    }
    return when (scope.kind) {
      JsTestRunScopeKind.DIRECTORY -> {
        // Appends the target platform's file separator, so /proj/tests becomes /proj/tests/ on a
        // Unix-style target and the runner receives it with a trailing separator.
        val p = TargetValue.map(targetRun.path(scope.testDirectoryPath)) { it + targetRun.request.targetPlatform.platform.fileSeparator
        }
        listOf(p)
      }
      // File, suite and test scopes all pass a single file; narrowing to a suite or test comes
      // from getTestNamePattern.
      JsTestRunScopeKind.TEST_FILE, JsTestRunScopeKind.SUITE, JsTestRunScopeKind.TEST -> {
        listOf(targetRun.path(scope.testFilePath))
      }
      else -> emptyList()
    }
  }

  open fun createTestNamePatternComponentJoiner(): JSTestNamePatternComponentJoiner {
    return JSTestNamePatternComponentJoiner()
  }

  fun getTestNamePattern(project: Project, testFrameworkDetector: JsTestFrameworkDetector,
                         scope: JsTestRunScope): String? {
    if (failedTests.isNotEmpty()) {
      // Every failed test's name path goes into one combined pattern.
      return JSTestRunnerUtil.getTestsPattern(failedTests.map { it.testNames }, createTestNamePatternComponentJoiner(), false)
    }
    return when (scope.kind) {
      JsTestRunScopeKind.SUITE, JsTestRunScopeKind.TEST -> {
        // The final argument is true only for the SUITE kind.
        JSTestRunnerUtil.buildTestNamesPattern(project, testFrameworkDetector, scope.testFilePath, scope.testNames,
                                               createTestNamePatternComponentJoiner(), scope.kind == JsTestRunScopeKind.SUITE)
      }
      else -> null
    }
  }

  /**
   * Joins the first failed test's names with dots and adds |... when there are several; names [A,
   * b] with three failed tests give A.b|... With no failed tests it uses the scope's names, and
   * the !! throws if the scope is neither SUITE nor TEST.
   */
  fun getTestNamePatternForFolding(scope: JsTestRunScope): String {
    val tests = failedTests
    val firstTest = tests.firstOrNull()
    val testNames = (firstTest?.testNames ?: when {
      scope.kind == JsTestRunScopeKind.SUITE || scope.kind == JsTestRunScopeKind.TEST -> scope.testNames
      else -> null
    })!!
    return testNames.joinToString(".") + if (tests.size > 1) "|..." else ""
  }

  fun getFoldingPlaceholderForTestPaths(testPaths: List<TargetValue<String>>,
                                        kind: JsTestRunScopeKind): String? {
    // No paths means no placeholder.
    val anyTestPath = testPaths.firstOrNull() ?: return null
    val firstTestPathOptional = anyTestPath.localValue.let {
      // Expects the local value to be resolved already, so blockingGet with a zero timeout returns
      // at once.
      assert(it.isSucceeded)
      it.blockingGet(0)!!
    }
    val tests = failedTests
    // For example, /proj/a.test.js followed by a second path gives "a.test.js ..."; the slash is
    // added only for a directory scope with no failed tests.
    return PathUtil.getFileName(firstTestPathOptional) +
           (if (tests.isEmpty() && kind == JsTestRunScopeKind.DIRECTORY) "/" else "") +
           if (testPaths.size > 1) " ..." else ""
  }
}
