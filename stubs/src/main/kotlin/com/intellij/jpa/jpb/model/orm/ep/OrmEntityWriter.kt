// Stand-in for the host JPA model plug-in: the extension point of writers of entity code.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

interface OrmEntityWriter : OrmProvider {
  suspend fun createDatatypeObjects(newAttributeModels: List<EntityAttributeModel>,
                                    entityModels: List<EntityModel>,
                                    targetDirectory: PsiDirectory,
                                    language: SourceLanguage)

  suspend fun createEntity(entityModel: EntityModel,
                           targetDirectory: PsiDirectory,
                           language: SourceLanguage,
                           allowTodoComments: Boolean = true): List<PsiFile>

  suspend fun addAttributes(entity: Entity,
                            entityClass: PsiClass,
                            attributes: List<EntityAttribute>,
                            insertionPlace: PsiMemberInsertionPlace?)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmEntityWriter> = ExtensionPointName.create("com.intellij.jpa.jpb.model.ormEntityWriter")

    /** The first registered writer: the project's entities are written by it. */
    fun getForProject(project: Project): OrmEntityWriter? = EP_NAME.extensionList.firstOrNull()

    fun getForFramework(framework: OrmFramework): OrmEntityWriter? = EP_NAME.extensionList.firstOrNull { it.framework == framework }
  }
}
