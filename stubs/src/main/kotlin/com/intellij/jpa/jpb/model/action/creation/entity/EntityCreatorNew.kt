// Stand-in for the host JPA model plug-in: writes entity classes and their fields as source files.
// The host's code generator is not here: it writes the plain form of each class and field.
package com.intellij.jpa.jpb.model.action.creation.entity

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.impl.LightJavaFile
import java.io.File

@Service(Service.Level.PROJECT)
class EntityCreatorNew(private val project: Project) {
  /** Writes [entityModel] as a class in [directory]; null when its file exists already. */
  fun create(parent: PsiClass?, entityModel: EntityModel, directory: PsiDirectory, language: SourceLanguage): EntityCreateResult? {
    val kotlin = language == SourceLanguage.KOTLIN
    val file = File(directory.virtualFile.path, entityModel.className + if (kotlin) ".kt" else ".java")
    if (file.exists()) return null
    val packageName = directory.getPackage().orEmpty()
    val text = StringBuilder()
    if (packageName.isNotEmpty()) text.append("package ").append(packageName).append(if (kotlin) "\n\n" else ";\n\n")
    text.append("@jakarta.persistence.Entity\n")
    entityModel.table?.let { text.append("@jakarta.persistence.Table(name = \"").append(it).append("\")\n") }
    val superClass = (parent?.qualifiedName ?: entityModel.parent?.fqn)
    text.append(if (kotlin) "open class " else "public class ").append(entityModel.className)
    if (superClass != null) text.append(if (kotlin) " : $superClass()" else " extends $superClass")
    text.append(" {\n")
    entityModel.attributes.forEach { text.append(field(it, kotlin)) }
    text.append("}\n")
    file.writeText(text.toString())
    val javaFile = LightJavaFile(project, file, packageName)
    return EntityCreateResult(javaFile, listOf(javaFile))
  }

  /** Adds fields for [attributes] to the class's source: first in the class, or last. */
  fun addAttributes(entity: Entity, entityClass: PsiClass, attributes: List<EntityAttribute>, insertionPlace: PsiMemberInsertionPlace?) {
    val file = (entityClass.containingFile as? LightJavaFile)?.file ?: return
    val kotlin = file.extension == "kt"
    val fields = attributes.joinToString("") { field(it, kotlin) }
    val text = file.readText()
    file.writeText(if (insertionPlace?.first == true) text.replaceFirst("{\n", "{\n$fields")
                   else text.substring(0, text.lastIndexOf('}')) + fields + text.substring(text.lastIndexOf('}')))
  }

  /** The field of [attribute]; one to be mapped by hand is a comment that names its column. */
  private fun field(attribute: EntityAttribute, kotlin: Boolean): String {
    if ((attribute as? EntityAttributeModel)?.isTodoComment == true) return "    // TODO: map column ${attribute.column ?: attribute.name}\n"
    val annotations = StringBuilder()
    if (attribute.isId) annotations.append("    @jakarta.persistence.Id\n")
    when {
      attribute.isEmbedded -> annotations.append("    @jakarta.persistence.Embedded\n")
      attribute.mappingType == EntityAttribute.MappingType.ASSOCIATION ->
        annotations.append("    @jakarta.persistence.").append(associationAnnotation(attribute.cardinality)).append("\n")
      attribute.column != null -> annotations.append("    @jakarta.persistence.Column(name = \"").append(attribute.column).append("\")\n")
    }
    val type = attribute.type?.fqn ?: "Object"
    return annotations.toString() + if (kotlin) "    var ${attribute.name}: $type? = null\n" else "    private $type ${attribute.name};\n"
  }

  private fun associationAnnotation(cardinality: EntityAttribute.Cardinality?): String = when (cardinality) {
    EntityAttribute.Cardinality.ONE_TO_ONE -> "OneToOne"
    EntityAttribute.Cardinality.ONE_TO_MANY -> "OneToMany"
    EntityAttribute.Cardinality.MANY_TO_MANY -> "ManyToMany"
    else -> "ManyToOne"
  }

  companion object {
    fun getInstance(project: Project): EntityCreatorNew = project.getService(EntityCreatorNew::class.java)
  }
}
