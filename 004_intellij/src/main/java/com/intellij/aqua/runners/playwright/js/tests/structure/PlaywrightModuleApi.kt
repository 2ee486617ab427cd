/*
 * Names of the @playwright/test exports resolved when building the call map.
 */
package com.intellij.aqua.runners.playwright.js.tests.structure

enum class PlaywrightModuleApi(val identifierName: String) {
  TEST("test"),
  MERGE_TESTS("mergeTests"),
}
