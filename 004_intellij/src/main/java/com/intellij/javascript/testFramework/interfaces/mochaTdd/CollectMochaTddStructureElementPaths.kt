/*
 * Builds the set of paths for the suites and tests in a Mocha TDD structure by joining each
 * element's name to its parent suite's path with the delimiter.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd

fun collectMochaTddStructureElementPaths(
  structure: MochaTddFileStructure,
  delimiter: String = "."
): Set<String> {
  val paths = mutableSetOf<String>()
  traverseMochaTddFileStructure(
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
