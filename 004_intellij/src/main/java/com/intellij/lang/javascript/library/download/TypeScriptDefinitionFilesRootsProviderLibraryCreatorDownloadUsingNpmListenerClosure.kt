/*
 * Reacts to the end of an npm package installation by building a TypeScript definitions library
 * from the global types directory. operationStarted does nothing. operationFinished moves its work
 * onto the UI thread through invokeLater and drops it if the project has been disposed. It reports
 * any error through the library creator, and otherwise finds the directory in the VFS and hands it
 * on for library creation.
 */
package com.intellij.lang.javascript.library.download

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.download.DownloadableFileSetDescription
import com.intellij.webcore.packaging.PackageManagementService
import java.awt.Component
import java.io.File

class TypeScriptDefinitionFilesRootsProviderLibraryCreatorDownloadUsingNpmListenerClosure internal constructor(
  private val project: Project,
  private val notificationAreaComponent: Component?,
  private val description: DownloadableFileSetDescription,
  private val onLibraryCreated: Runnable?,
) : PackageManagementService.Listener {

  override fun operationStarted(packageName: String?) {
  }

  override fun operationFinished(packageName: String?, errorDescription: PackageManagementService.ErrorDescription?) {
    // Because the work runs later on the event dispatch thread, the project may be disposed by
    // then, which is why it is checked first.
    ApplicationManager.getApplication().invokeLater {
      if (project.isDisposed) return@invokeLater

      if (errorDescription != null) {
        TypeScriptDefinitionFilesRootsProvider.LibraryCreator.logInstallingError(project, notificationAreaComponent,
                                          JavaScriptBundle.message("node.js.quickfix.install.node.module.error.prefix.text", errorDescription.message),
                                          JavaScriptBundle.message("node.js.quickfix.install.node.module.error.no.interpreter.title"))
        return@invokeLater
      }

      val globalTypesDirectory = File(TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectoryPath())
      // The VFS lookup refreshes inside a write action; if the directory cannot be found, nothing
      // is created and nothing is reported.
      val directoryFile = WriteAction.compute<VirtualFile?, RuntimeException> { VfsUtil.findFileByIoFile(globalTypesDirectory, true) } ?: return@invokeLater
      TypeScriptDefinitionFilesRootsProvider.LibraryCreator.collectRelatedPackagesAndCreateLibrary(project, description, directoryFile, onLibraryCreated)
    }
  }
}
