/*
 * Answers whether a file is predefined by asking the predefined library manager of the project
 * given at construction.
 */
package com.intellij.lang.javascript.library

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

internal class BackendJSPredefinedLibraryManagerSupport(private val project: Project) : JSPredefinedLibraryManagerSupport {
  override fun isPredefinedFile(file: VirtualFile?): Boolean {
    return JSPredefinedLibraryManager.getPredefinedLibraryManager(project).isPredefinedFile(file)
  }
}
