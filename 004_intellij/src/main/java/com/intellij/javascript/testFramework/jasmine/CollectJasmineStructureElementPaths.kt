/*
 * Builds the set of paths for the suites and specs in a Jasmine structure by joining each
 * element's name to its parent suite's path with the delimiter.
 */
package com.intellij.javascript.testFramework.jasmine

fun collectJasmineStructureElementPaths(
  structure: JasmineFileStructure,
  delimiter: String = "."
): Set<String> {
  val paths = mutableSetOf<String>()
  traverseJasmineStructure(
    structure,
    { element, parentNamesPath ->
      val elementPath = if (parentNamesPath.isEmpty()) element.name else parentNamesPath + delimiter + element.name
      paths += elementPath
      elementPath
    },
    ""
  )
  return paths
}
