package com.intellij.aqua.runners.playwright.js.tests.structure

/**
 * methodCall is the dotted property path after the test object; isTestsGroup marks describe
 * variants, and defaultTestAnnotation is the annotation implied by the call, if any.
 */
enum class PlaywrightTestCallApi(val methodCall: String, val isTestsGroup: Boolean = false, val defaultTestAnnotation: String? = null) {
  /**
   * Not a property path; it marks calling the test object itself and is kept out of the trie.
   */
  DIRECT_CALL("<direct-call>"),
  DESCRIBE("describe", isTestsGroup = true),
  DESCRIBE_FIXME("describe.fixme", isTestsGroup = true),
  DESCRIBE_ONLY("describe.only", isTestsGroup = true),
  DESCRIBE_SKIP("describe.skip", isTestsGroup = true),
  DESCRIBE_PARALLEL("describe.parallel", isTestsGroup = true),
  DESCRIBE_PARALLEL_ONLY("describe.parallel.only", isTestsGroup = true),
  DESCRIBE_SERIAL("describe.serial", isTestsGroup = true),
  DESCRIBE_SERIAL_ONLY("describe.serial.only", isTestsGroup = true),
  TEST_FAIL("fail", isTestsGroup = false, defaultTestAnnotation = "failing"),
  TEST_FAIL_ONLY("fail.only"),
  TEST_FIXME("fixme", isTestsGroup = false, defaultTestAnnotation = "fixme"),
  TEST_ONLY("only"),
  TEST_SKIP("skip", isTestsGroup = false, defaultTestAnnotation = "skipped");
}
