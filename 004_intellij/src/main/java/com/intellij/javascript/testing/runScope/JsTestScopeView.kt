/*
 * Test-level scope view: the shared suite-or-test view with the test title and label texts.
 */
package com.intellij.javascript.testing.runScope

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project

class JsTestScopeView(project: Project) : JsSuiteOrTestScopeView(
  project,
  JavaScriptBundle.message("rc.testOrSuiteScope.test.title"),
  JavaScriptBundle.message("rc.testOrSuiteScope.test.label")
)
