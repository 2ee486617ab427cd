/*
 * Implements the core predefined-libraries support interface by forwarding every method except
 * isNodeLibraryFile to the matching static method of JSCorePredefinedLibrariesProvider, with no
 * logic of its own. isNodeLibraryFile instead finds the project's library named "Node.js Core" and
 * checks whether the file lies under one of the roots of the synthetic library behind it.
 */
package com.intellij.lang.javascript.library

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.webcore.libraries.ScriptingLibraryModelBackedBySyntheticLibrary
import java.io.File
import java.util.function.Predicate

internal class BackendJSCorePredefinedLibrariesProviderSupport : JSCorePredefinedLibrariesProviderSupport {

  override fun getReactPredefinedLibraryFiles(): Set<VirtualFile> {
    return JSCorePredefinedLibrariesProvider.getReactPredefinedLibraryFiles()
  }

  override fun getReactLibraryFile(): VirtualFile {
    return JSCorePredefinedLibrariesProvider.getReactLibraryFile()
  }

  override fun getLibFilesByIO(libFolder: File, includeCondition: Predicate<in String>, includeInvalid: Boolean): List<VirtualFile> {
    return JSCorePredefinedLibrariesProvider.getLibFilesByIO(libFolder, includeCondition, includeInvalid)
  }

  override fun isLibraryElement(element: PsiElement?): Boolean {
    return JSCorePredefinedLibrariesProvider.isLibraryElement(element)
  }

  override fun isCoreLibraryFile(libFile: VirtualFile?): Boolean {
    return JSCorePredefinedLibrariesProvider.isCoreLibraryFile(libFile)
  }

  override fun isECMAScriptLibraryFileName(fileName: String): Boolean {
    return JSCorePredefinedLibrariesProvider.isECMAScriptLibraryFileName(fileName)
  }

  override fun getAllJSPredefinedLibraryFiles(): Set<VirtualFile> {
    return JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles()
  }

  override fun isNodeLibraryFile(project: Project, libFile: VirtualFile): Boolean {
    // The lookup is by exact name; a null result or a model of any other type fails the type check
    // below, so the method returns false.
    val libraryModel = JSLibraryManager.getInstance(project).getLibraryByName("Node.js Core")
    if (libraryModel is ScriptingLibraryModelBackedBySyntheticLibrary) {
      val syntheticLibrary = libraryModel.getSyntheticLibrary()
      // The roots are put into a set for isUnder, which checks the file's parent chain against
      // them; a model that has no synthetic library also gives false.
      if (syntheticLibrary != null && VfsUtilCore.isUnder(libFile, syntheticLibrary.getAllRoots().toSet())) {
        return true
      }
    }
    return false
  }
}
