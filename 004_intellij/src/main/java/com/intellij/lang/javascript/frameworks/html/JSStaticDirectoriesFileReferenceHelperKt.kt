/*
 * Finds directories with given names around a file by walking up its ancestor directories. Results
 * come back as virtual files, or as PSI directories resolved through the file's PSI manager.
 */
@file:JvmName("JSStaticDirectoriesFileReferenceHelperKt")

package com.intellij.lang.javascript.frameworks.html

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFileSystemItem

internal val staticDirectories = listOf("static", "public")

internal fun getFixedDirectories(
  file: PsiFileSystemItem?, names: Collection<String>, direct: Boolean = false,
): Collection<PsiFileSystemItem> =
  file?.manager?.let { manager ->
    getFixedVirtualFiles(file, names, direct).mapNotNull { manager.findDirectory(it) }
  } ?: emptyList()

internal fun getFixedVirtualFiles(
  file: PsiFileSystemItem?, names: Collection<String>, direct: Boolean = false,
): Collection<VirtualFile> {
  // The walk starts at the file's parent; a null file or parent gives an empty result.
  generateSequence(file?.parent as? PsiDirectory) { it.parent }.let { seq ->
    val result = mutableSetOf<VirtualFile>()
    for (parent in seq) {
      // An ancestor bearing a listed name is added and ends the walk. Otherwise, unless direct,
      // its matching subdirectories are added: for app/src/x.html with app/public present,
      // visiting app adds app/public.
      if (names.contains(parent.name)) {
        result.add(parent.virtualFile)
        break
      }
      else if (!direct) {
        for (name in names) {
          parent.findSubdirectory(name)?.let { dir -> result.add(dir.virtualFile) }
        }
      }
    }
    return result
  }
}
