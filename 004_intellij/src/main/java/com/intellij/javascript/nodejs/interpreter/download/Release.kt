package com.intellij.javascript.nodejs.interpreter.download

/**
 * Major version paired with its LTS codename.
 */
internal data class Release(
  val major: Int, // e.g. 20
  val lts: String?, // null if it's non-LTS
)
