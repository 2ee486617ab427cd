/*
 * A bundled package version with its absolute path and enable check.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.util.text.SemVer

data class BundledVersion(
  override val version: SemVer,
  val absolutePackagePath: String,
  val isBundledEnabled: () -> Boolean,
) : PackageVersion
