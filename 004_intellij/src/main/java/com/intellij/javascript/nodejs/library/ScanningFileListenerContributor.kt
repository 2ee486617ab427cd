package com.intellij.javascript.nodejs.library

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Registers listeners for files and folders, by name, that the project scan finds
 * (see [JSDetectingProjectFileScanner]).
 */
interface ScanningFileListenerContributor {
  fun register(registrar: Registrar)

  interface Registrar {
    // Listeners are matched by file name; isDirectory selects folders or files of that name.
    fun registerFileListener(fileName: String, isDirectory: Boolean, listener: ScanningFileListener)
  }

  companion object {
    /**
     * Contributors are registered under this id; renaming it drops every registration.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<ScanningFileListenerContributor> = ExtensionPointName("NodeJS.scanningFileListenerContributor")
  }
}
