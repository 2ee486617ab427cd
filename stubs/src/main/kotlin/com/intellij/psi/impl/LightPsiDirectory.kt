// Stand-in for the host platform: a folder on disk as a program element.
package com.intellij.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

class LightPsiDirectory(private val project: Project, private val virtualFile: VirtualFile) : PsiDirectory {
  override fun getVirtualFile(): VirtualFile = virtualFile

  override fun getName(): String = virtualFile.name

  override fun getProject(): Project = project

  override fun getNode(): ASTNode? = null

  override fun getContainingFile(): PsiFile? = null

  override fun accept(visitor: PsiElementVisitor) = visitor.visitElement(this)

  override fun equals(other: Any?): Boolean = other is LightPsiDirectory && other.virtualFile == virtualFile

  override fun hashCode(): Int = virtualFile.hashCode()
}
