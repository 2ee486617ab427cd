/*
 * Maps files and paths to the form a service expects; factories registered under EP_NAME build a
 * helper for a given protocol and directory, or return null.
 */
package com.intellij.lang.javascript.service.protocol

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile

interface JSLanguageServiceRemoteHelper {
  fun getFilePath(file: VirtualFile): String?
  fun getFilePath(path: String): String

  companion object {
    @JvmStatic
    val EP_NAME: ExtensionPointName<Factory> =
      ExtensionPointName.create("JavaScript.languageServiceRemoteHelperFactory")
  }

  interface Factory {
    fun createRemoteHelper(protocol: JSLanguageServiceProtocol, directory: String): JSLanguageServiceRemoteHelper?
  }
}
