package com.intellij.javascript.testing.runScope

/** What a test run covers: all tests, a directory, a test file, a suite or one test. */
enum class JsTestRunScopeKind(val displayName: String) {
  ALL("All tests"),
  DIRECTORY("Directory"),
  TEST_FILE("Test file"),
  SUITE("Suite"),
  TEST("Test"),
}
