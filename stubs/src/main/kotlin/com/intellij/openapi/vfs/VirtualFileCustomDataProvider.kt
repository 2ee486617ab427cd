// Stand-in for the host platform: gives a client data of its own about a file, as a flow of values.
package com.intellij.openapi.vfs

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import kotlinx.coroutines.flow.Flow

interface VirtualFileCustomDataProvider<TData : Any> {
  val id: String

  fun getValues(project: Project, virtualFile: VirtualFile): Flow<TData>

  companion object {
    /** The program element of [virtualFile]; there is no parser here, so a file that no view holds has none. */
    fun getPsiFileSafe(virtualFile: VirtualFile, project: Project): PsiFile? = null
  }
}
