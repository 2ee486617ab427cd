package com.intellij.lang.typescript.lsp

import com.intellij.util.text.SemVer

/**
 * A version of an LSP server package: the bundled one or one to download.
 */
interface PackageVersion {
  /**
   * The semantic version of the package, whichever source it comes from.
   */
  val version: SemVer
}
