// Stand-in for the host platform: a source file on disk that declares the class named after it.
package com.intellij.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import java.io.File

class LightJavaFile(private val project: Project, val file: File, private val packageName: String) : UserDataHolderBase(), PsiClassOwner {
  override fun getLanguage(): Language = if (file.extension == "kt") LightPsiClass.KOTLIN else LightPsiClass.JAVA

  /**
   * This always gives exactly one class, named after the file, without reading the file. The
   * platform's Java or Kotlin file lists the classes the file actually declares, which may be none
   * or several.
   */
  override fun getClasses(): Array<PsiClass> {
    val name = file.nameWithoutExtension
    return arrayOf(LightPsiClass(project, this, if (packageName.isEmpty()) name else "$packageName.$name"))
  }

  override fun getName(): String = file.name

  override fun <T : Any?> getUserData(key: com.intellij.openapi.util.Key<T>): T? = super<UserDataHolderBase>.getUserData(key)

  override fun <T : Any?> putUserData(key: com.intellij.openapi.util.Key<T>, value: T?) = super<UserDataHolderBase>.putUserData(key, value)

  override fun getContainingDirectory(): PsiDirectory? =
    file.absoluteFile.parentFile?.let { LocalFileSystem.getInstance().findFileByPath(it.path) }?.let { LightPsiDirectory(project, it) }

  /**
   * This is always null here, though a platform file always has a view provider.
   */
  override fun getViewProvider(): FileViewProvider? = null

  override fun getModificationStamp(): Long = file.lastModified()

  override fun getProject(): Project = project

  override fun getNode(): ASTNode? = null

  override fun getContainingFile(): PsiFile = this

  override fun accept(visitor: PsiElementVisitor) = visitor.visitElement(this)

  override fun equals(other: Any?): Boolean = other is LightJavaFile && other.file.absoluteFile == file.absoluteFile

  override fun hashCode(): Int = file.absoluteFile.hashCode()
}
