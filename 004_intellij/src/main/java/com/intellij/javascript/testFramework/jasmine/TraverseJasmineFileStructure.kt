/*
 * Walks a Jasmine file structure depth-first and calls processElement on every suite and spec with
 * a context. A suite's return value becomes the context for its nested suites and specs, while a
 * spec's return value is ignored. Within each level, suites and their subtrees are visited before
 * that level's specs.
 */
package com.intellij.javascript.testFramework.jasmine

private fun <T> traverseJasmineStructureSpecs(
  specs: List<JasmineSpecStructure>,
  processElement: (AbstractJasmineElement, T) -> T,
  context: T
) {
  for (spec in specs) {
    processElement(spec, context)
  }
}

private fun <T> traverseJasmineStructureSuites(
  suites: List<JasmineSuiteStructure>,
  processElement: (AbstractJasmineElement, T) -> T,
  context: T
) {
  for (suite in suites) {
    val newContext = processElement(suite, context)
    // Both nested suites and specs receive this suite's returned context rather than the context
    // it was given.
    traverseJasmineStructureSuites(suite.suites, processElement, newContext)
    traverseJasmineStructureSpecs(suite.specs, processElement, newContext)
  }
}

fun <T> traverseJasmineStructure(
  structure: JasmineFileStructure,
  processElement: (AbstractJasmineElement, T) -> T,
  rootContext: T
) {
  traverseJasmineStructureSuites(structure.suites, processElement, rootContext)
  // File-level specs get rootContext, the same as the top-level suites.
  traverseJasmineStructureSpecs(structure.specs, processElement, rootContext)
}
