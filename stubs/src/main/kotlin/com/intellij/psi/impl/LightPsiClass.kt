// Stand-in for the host platform: a class found by name, without parsing it: in a source file of the
// project, or in a library when it has no file.
package com.intellij.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import java.io.File

class LightPsiClass(private val project: Project, private val file: LightJavaFile?, private val qualifiedName: String) : PsiClass {
  override fun getName(): String = qualifiedName.substringAfterLast('.')

  override fun getQualifiedName(): String = qualifiedName

  override fun getLanguage(): Language = file?.language ?: JAVA

  override fun isValid(): Boolean = file?.file?.isFile ?: true

  override fun getProject(): Project = project

  override fun getNode(): ASTNode? = null

  override fun getContainingFile(): PsiFile? = file

  override fun accept(visitor: PsiElementVisitor) = visitor.visitElement(this)

  override fun equals(other: Any?): Boolean = other is LightPsiClass && other.qualifiedName == qualifiedName && other.file == file

  override fun hashCode(): Int = qualifiedName.hashCode()

  override fun toString(): String = "PsiClass:$qualifiedName"

  companion object {
    val JAVA: Language = object : Language("JAVA") {}
    val KOTLIN: Language = object : Language("kotlin") {}

    /** The class [qualifiedName] declared in [file]. */
    @JvmStatic
    fun inFile(project: Project, file: File, qualifiedName: String): PsiClass =
      LightJavaFile(project, file, qualifiedName.substringBeforeLast('.', "")).classes.first()
  }
}
