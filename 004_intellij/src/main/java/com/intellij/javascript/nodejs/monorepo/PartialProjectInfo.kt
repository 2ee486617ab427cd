/*
 * Immutable value holding three boolean flags, with data-class equality, copy and toString.
 */
package com.intellij.javascript.nodejs.monorepo

internal data class PartialProjectInfo(
  val isGitRootAbove: Boolean,
  val isPackageJsonAbove: Boolean,
  val isSubPackageOpened: Boolean,
)
