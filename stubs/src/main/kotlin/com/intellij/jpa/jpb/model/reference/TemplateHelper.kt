// Stand-in for the host JPA model plug-in: writes small pieces of code into source files. There is no
// parser here, so references are left as written.
package com.intellij.jpa.jpb.model.reference

import com.intellij.jpa.jpb.model.model.EnumType
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.LightJavaFile
import java.io.File

class TemplateHelper private constructor(private val kotlin: Boolean) {
  fun shortenReferences(file: PsiFile) {}

  /** Writes the enum [enumType] with its constants into [directory]. */
  fun createEnumClass(directory: PsiDirectory, enumType: EnumType, language: Language): PsiClass {
    val name = enumType.fqn.substringAfterLast('.')
    val file = File(directory.virtualFile.path, name + if (kotlin) ".kt" else ".java")
    val packageName = directory.getPackage().orEmpty()
    val header = if (packageName.isEmpty()) "" else "package $packageName" + if (kotlin) "\n\n" else ";\n\n"
    file.writeText(header + (if (kotlin) "enum class " else "public enum ") + name + " {\n    " + enumType.values.joinToString(", ") + "\n}\n")
    return LightJavaFile(directory.project, file, packageName).classes.first()
  }

  /** Adds the comment [text] as the last line of [psiClass]. */
  fun addCommentToEndOfClass(psiClass: PsiClass, text: String) {
    val file = (psiClass.containingFile as? LightJavaFile)?.file ?: return
    val source = file.readText()
    val end = source.lastIndexOf('}')
    if (end >= 0) file.writeText(source.substring(0, end) + "    // " + text + "\n" + source.substring(end))
  }

  companion object {
    fun getInstance(project: Project, language: Language): TemplateHelper? = TemplateHelper(language.id == "kotlin")

    fun getInstance(psiClass: PsiClass): TemplateHelper? = getInstance(psiClass.project, psiClass.language)
  }
}
