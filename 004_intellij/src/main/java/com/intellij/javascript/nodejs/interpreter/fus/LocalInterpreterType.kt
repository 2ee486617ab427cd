package com.intellij.javascript.nodejs.interpreter.fus

import java.util.Locale

/** Where a local node comes from, as the usage statistics tell it. */
enum class LocalInterpreterType {
  DOWNLOADED, NVM, VOLTA, ASDF, SYSTEM, OTHER;

  /**
   * The root locale keeps ids the same under every user locale; NVM gives "nvm".
   */
  fun id(): String = name.lowercase(Locale.ROOT)
}

/** Whether the node that the version file names is installed, and whether it is the project's node's version. */
data class NvmrcStatus(val matched: Boolean, val installed: Boolean)
