package com.intellij.lang.javascript.library.typings

/**
 * Location where automatically downloaded typings are kept on the host.
 */
interface TypingsStorage {
  /**
   * Returns the path to directory to store auto download typings.
   */
  @get:Throws(TypingsNotReadyException::class)
  val globalAutoDownloadTypesDirectoryPathOnHost: String

  /**
   * Create directory for new package for auto download typings.
   */
  fun createDirectory(directoryPathOnHost: String, typingsPackage: TypeScriptPackageName): Boolean
}
