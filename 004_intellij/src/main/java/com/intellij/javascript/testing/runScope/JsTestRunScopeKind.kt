package com.intellij.javascript.testing.runScope

import com.intellij.openapi.project.Project

/** What a test run covers: all tests, a directory, a test file, a suite or one test. */
enum class JsTestRunScopeKind(val displayName: String) {
  ALL("All tests"),
  DIRECTORY("Directory"),
  TEST_FILE("Test file"),
  SUITE("Suite"),
  TEST("Test");

  /**
   * The editor part for the fields of this kind.
   */
  fun createView(project: Project): JsTestRunScopeView = when (this) {
    ALL -> JsAllTestsScopeView()
    // Both edit a single path; the view reads its kind to choose which one.
    DIRECTORY, TEST_FILE -> JsPathScopeView(this)
    SUITE -> JsSuiteScopeView(project)
    TEST -> JsTestScopeView(project)
  }
}
