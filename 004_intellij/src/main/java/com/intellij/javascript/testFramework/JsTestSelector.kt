/*
 * Picks a test or a suite by its name path: the last name is the test name unless the selector
 * targets a whole suite.
 */
package com.intellij.javascript.testFramework

class JsTestSelector(names: List<String>, isSuite: Boolean) {
  constructor (suites: List<String>, testName: String?) : this(
    if (testName == null) suites else suites + testName,
    testName == null
  )

  val isSuite: Boolean = isSuite

  val names: List<String> = names

  val testName: String? by lazy {
    if (isSuite) null else names.lastOrNull()
  }

  val suitNames: List<String> by lazy {
    if (isSuite) names else names.dropLast(1)
  }

}
