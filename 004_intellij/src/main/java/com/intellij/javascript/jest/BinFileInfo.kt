/*
 * Immutable value pairing an executable name with a failover bin path, compared by value.
 */
package com.intellij.javascript.jest

data class BinFileInfo(
  val executableName: String,
  val failoverBinRelativePath: String,
)
