/*
 * Deletes the file system items found in the data context's PSI element array: directories with
 * all their contents, and files only if they still exist. Array entries that are not files or
 * directories are ignored, and with no such entries, deletion is not offered.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.DeleteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.psi.PsiFileSystemItem
import java.nio.file.Files
import kotlin.io.path.deleteRecursively
import kotlin.io.path.ExperimentalPathApi

/** Deletes the files and folders that a client's project view selects. */
internal object BackendProjectViewDeleteElementProvider : DeleteProvider {
  private fun items(dataContext: DataContext): List<PsiFileSystemItem> =
    dataContext.getData(LangDataKeys.PSI_ELEMENT_ARRAY).orEmpty().filterIsInstance<PsiFileSystemItem>()

  override fun canDeleteElement(dataContext: DataContext): Boolean = items(dataContext).isNotEmpty()

  @OptIn(ExperimentalPathApi::class)
  override fun deleteElement(dataContext: DataContext) {
    for (item in items(dataContext)) {
      val path = item.virtualFile.toNioPath()
      // Works on each item's java.nio path directly, taken from its virtual file.
      if (Files.isDirectory(path)) path.deleteRecursively() else Files.deleteIfExists(path)
    }
  }
}
