// Stand-in for the host JPA model plug-in: reads and edits the source of an entity class.
package com.intellij.jpa.jpb.model.backend.ed

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.psi.PsiClass
import com.intellij.psi.impl.LightJavaFile

class EntityWriter private constructor(private val file: LightJavaFile) {
  /** True when the class's source holds the attribute as a commented-out line. */
  fun isCommentedAttr(psiClass: PsiClass, attribute: EntityAttribute): Boolean {
    val name = Regex("\\b" + Regex.escape(attribute.name) + "\\b")
    return file.file.readLines().any { line -> line.trim().let { it.startsWith("//") && name.containsMatchIn(it) } }
  }

  companion object {
    /** The writer of a class that stands in a source file; null for any other. */
    fun getInstance(psiClass: PsiClass): EntityWriter? = (psiClass.containingFile as? LightJavaFile)?.let { EntityWriter(it) }
  }
}
