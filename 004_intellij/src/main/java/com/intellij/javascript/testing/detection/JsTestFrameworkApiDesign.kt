package com.intellij.javascript.testing.detection

/** How a test framework hands its API to a test file; the order is the detection priority. */
enum class JsTestFrameworkApiDesign {
  /**
   * First in detection priority, as ordinal 0; reordering the constants changes the priority.
   */
  STRICT_IMPORT_DEPENDENT,
  CONFIGURABLE_IMPORT_OR_GLOBAL_VARIABLES,
  GLOBAL_VARIABLES,
}
