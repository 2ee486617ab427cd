/*
 * Keeps typings on the local file system: the auto-download directory path comes from
 * TypeScriptDefinitionFilesDirectory, and directories are created with NIO.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory
import java.nio.file.Files
import java.nio.file.Path

/**
 * Local typings, that are available on the host machine.
 */
internal object DefaultTypingsStorage : TypingsStorage {

  override val globalAutoDownloadTypesDirectoryPathOnHost: String
    get() = TypeScriptDefinitionFilesDirectory.getGlobalAutoDownloadTypesDirectoryPath()

  override fun createDirectory(directoryPathOnHost: String, typingsPackage: TypeScriptPackageName): Boolean {
    // createDirectories also succeeds when the directory already exists; any failure is logged
    // with the package and returned as false instead of thrown.
    return try {
      Files.createDirectories(Path.of(directoryPathOnHost))
      true
    }
    catch (e: Exception) {
      TypeScriptExternalDefinitionsRegistry.LOG.warn("Unable to create directory for $typingsPackage: $directoryPathOnHost", e)
      false
    }
  }
}
