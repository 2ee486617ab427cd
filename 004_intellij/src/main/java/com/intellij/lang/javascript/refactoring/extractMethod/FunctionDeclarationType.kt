/*
 * The two ways an extracted function can be declared.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

enum class FunctionDeclarationType {
  FUNCTION,
  ARROW_FUNCTION,
}
