package com.intellij.javascript.testing.runScope

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project

/**
 * Uses the shared suite-or-test view and gives only the title and label for a suite.
 */
class JsSuiteScopeView(project: Project) : JsSuiteOrTestScopeView(
  project,
  JavaScriptBundle.message("rc.testOrSuiteScope.suite.title"),
  JavaScriptBundle.message("rc.testOrSuiteScope.suite.label")
)
