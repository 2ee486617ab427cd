// Stand-in for the host platform: Kotlin shortcuts on virtual files.
package com.intellij.openapi.vfs

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

val VirtualFile.isFile: Boolean
  get() = isValid && !isDirectory

fun VirtualFile.findPsiFile(project: Project): PsiFile? = PsiManager.getInstance(project).findFile(this)
