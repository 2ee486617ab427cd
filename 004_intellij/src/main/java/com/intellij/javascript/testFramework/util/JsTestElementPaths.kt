@file:JvmName("JsTestElementPaths")

package com.intellij.javascript.testFramework.util

import com.intellij.javascript.testFramework.AbstractCallBasedTestStructureElement
import com.intellij.javascript.testFramework.JsTestElementPath

/**
 * The path of a suite or test: the names of the suites that hold it from the outermost, and for a
 * test its own name; null for no element.
 */
fun transformToTestElementPath(element: AbstractCallBasedTestStructureElement<*>?): JsTestElementPath? {
  if (element == null) return null
  val suiteNames = ArrayList<String>()
  // A suite starts the path with itself and has no test name. A test starts with its parent.
  var suite: AbstractCallBasedTestStructureElement<*>? = if (element.isSuite) element else element.parent
  while (suite != null) {
    suiteNames.add(suite.name)
    suite = suite.parent
  }
  // Names were gathered innermost first; reversing puts the outermost first.
  suiteNames.reverse()
  return JsTestElementPath(suiteNames, if (element.isSuite) null else element.name, element.navigationElement)
}

/**
 * The names of a suite or test as the user reads them: from the outermost, joined by dots.
 */
fun createPresentableTestName(testNames: List<String>): String = testNames.joinToString(".")
