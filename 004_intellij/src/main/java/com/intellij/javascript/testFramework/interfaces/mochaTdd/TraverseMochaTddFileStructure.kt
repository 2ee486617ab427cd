/*
 * Walks a Mocha TDD file structure depth-first and calls processElement on each element with a
 * context. A suite's return value becomes the context passed to its children, while the value
 * returned for a non-suite element is ignored. Each top-level suite starts from the same
 * rootContext, so sibling suites never see each other's results.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd

private fun <T> traverseMochaTddElement(element: AbstractMochaTddElement,
                                        processElement: (AbstractMochaTddElement, T) -> T,
                                        context: T) {
  // Only suites are descended into; any other element is treated as a leaf.
  if (element is MochaTddSuite) {
    val newContext = processElement(element, context)
    for (child in element.children) {
      traverseMochaTddElement(child, processElement, newContext)
    }
  }
  else {
    processElement(element, context)
  }
}

fun <T> traverseMochaTddFileStructure(
  structure: MochaTddFileStructure,
  processElement: (AbstractMochaTddElement, T) -> T,
  rootContext: T
) {
  for (suite in structure.topLevelSuites) {
    traverseMochaTddElement(suite, processElement, rootContext)
  }
}
