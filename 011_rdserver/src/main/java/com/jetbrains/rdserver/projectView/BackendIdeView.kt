package com.jetbrains.rdserver.projectView

import com.intellij.ide.IdeView
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem

/** The folders that a client's project view selects, for creating new elements in: a selected folder, or a selected file's. */
class BackendIdeView(private val psiItemsGetter: () -> List<PsiFileSystemItem>?) : IdeView {
  /**
   * A selected file gives its folder; other items are dropped, a null list gives none, and each
   * folder is listed once.
   */
  override fun getDirectories(): Array<PsiDirectory> =
    psiItemsGetter().orEmpty().mapNotNull { it as? PsiDirectory ?: (it as? PsiFile)?.containingDirectory }.distinct().toTypedArray()
}
