/*
 * Writes reverse-engineered JPA entity models into the project as source classes, handing the
 * actual class generation to EntityCreatorNew and TemplateHelper. createEntity first lets the
 * reverse-engineering helper handle an embedded id, then creates the entity class and flags
 * near-empty root entities with a to-do comment. createDatatypeObjects generates enum classes that
 * cannot be found and associated entities outside the current batch. addAttributes prepares
 * embedded types before inserting all attributes. PSI reads are wrapped in readAction and
 * modifications in writeCommandAction.
 */
package com.intellij.re.writer

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreateResult
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreatorNew
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EnumType
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.re.JpaReverseEngineeringHelper
import com.intellij.re.msg.ReBundle

private class JpaReEntityWriter : AbstractJpaOrmProvider,
                                  OrmEntityWriter {

  override suspend fun createDatatypeObjects(newAttributeModels: List<EntityAttributeModel>,
                                             entityModels: List<EntityModel>,
                                             targetDirectory: PsiDirectory,
                                             language: SourceLanguage) {
    val project = targetDirectory.project
    val javaPsiFacade = JavaPsiFacade.getInstance(project)
    for (ma in newAttributeModels) {
      val attrType = ma.type
      val entityModel = attrType as? EntityModel

      // An enum class is generated only when no class with that fully qualified name exists
      // anywhere in the project or its libraries.
      if (ma.mappingType == EntityAttribute.MappingType.ENUM && attrType is EnumType) {
        val foundEnumClass = readAction {
          javaPsiFacade.findClass(attrType.fqn, GlobalSearchScope.allScope(project))
        }
          if (foundEnumClass == null) {
            val name = ReBundle.message("command.name.create.entity.attributes")
            writeCommandAction(project, name) {
              val lang = language.getLanguage()
              TemplateHelper.getInstance(project, lang)?.createEnumClass(targetDirectory, attrType, lang)
          }
        }
      }
      if (ma.mappingType == EntityAttribute.MappingType.ASSOCIATION && entityModel != null) {
        // An association target without a table name cannot be matched against the batch, so it is
        // skipped.
        if (entityModel.table.isNullOrBlank()) continue
        // Tables are compared with DbIdentifierHelper rather than plain equality. If another model
        // in this batch maps the same table, its own createEntity call writes that class, so
        // creating it here would duplicate it.
        val existsIntoEntityModels = entityModels.any { DbIdentifierHelper.compareIdentifier(it.table, entityModel.table) }
        if (existsIntoEntityModels) continue
        val entityCreateResult = EntityCreatorNew.getInstance(project).create(null, entityModel, targetDirectory, language)
        // The create result may be null; addTodoComment then does nothing.
        addTodoComment(entityCreateResult)
      }
    }
  }

  override suspend fun createEntity(entityModel: EntityModel,
                                    targetDirectory: PsiDirectory,
                                    language: SourceLanguage,
                                    allowTodoComments: Boolean): List<PsiFile> {
    val project = targetDirectory.project
    val helper = JpaReverseEngineeringHelper.getInstance(project)
    // Called before the entity itself is created.
    helper.createEmbeddedIdEntityFromIdAttrIfNeed(entityModel, targetDirectory, language)
    val entityCreateResult = EntityCreatorNew.getInstance(project).create(null, entityModel, targetDirectory, language)

    val attributes = entityModel.attributes
    // For example, a root entity with no attributes or only one, such as a lone id, gets the to-do
    // comment. An entity with a parent, or with two or more attributes, does not.
    if (entityModel.parent == null && (attributes.isEmpty() || attributes.size == 1)) {
      addTodoComment(entityCreateResult)
    }

    // A null result or a null file set yields an empty list instead of failing.
    return entityCreateResult?.affectedFiles?.toList() ?: emptyList()
  }

  override suspend fun addAttributes(entity: Entity,
                                     entityClass: PsiClass,
                                     attributes: List<EntityAttribute>,
                                     insertionPlace: PsiMemberInsertionPlace?) {
    val project = readAction { entityClass.project }
    val entityCreator = readAction { EntityCreatorNew.getInstance(project) }
    for (ma in attributes) {
      // Only embedded attributes whose type is an EntityModel go through the helper. Every
      // attribute, embedded or not, is still passed to entityCreator.addAttributes below in a
      // single call.
      if (ma.mappingType == EntityAttribute.MappingType.EMBEDDED) {
        val helper = JpaReverseEngineeringHelper.getInstance(project)
        val type = ma.type
        if (type !is EntityModel) continue
        val directory = readAction { entityClass.containingFile.containingDirectory }
        // The language is taken from the existing entity class, so the embeddable is generated in
        // the same source language.
        val sl = SourceLanguage.from(entityClass.language)
        helper.createEmbeddedIdEntityIfNeed(type, directory, sl, null)
      }
    }
    entityCreator.addAttributes(entity, entityClass, attributes, insertionPlace)

  }

  /**
   * Appends the to-do text to the end of the first class of the created entity. It returns without
   * change when the result is null, has no class, or no template helper is available.
   */
  private suspend fun addTodoComment(entityCreateResult: EntityCreateResult?) {
    val createdEntityClass = readAction { entityCreateResult?.entity?.classes?.firstOrNull() }
    ?: return
    val templateHelper = TemplateHelper.getInstance(createdEntityClass) ?: return
    val commentText = JpaModelBundle.message("todo.reverse.engineering")
    val project = readAction { createdEntityClass.project }
    writeCommandAction(project, "") {
      templateHelper.addCommentToEndOfClass(createdEntityClass, commentText)
    }
  }

}
