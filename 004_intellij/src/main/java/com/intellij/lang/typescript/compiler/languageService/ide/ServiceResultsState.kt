/*
 * Three constants mark service results as pending, or completed then accepted or discarded.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

internal enum class ServiceResultsState {
  NOT_COMPLETED,
  COMPLETED_ACCEPTED,
  COMPLETED_DISCARDED
}
