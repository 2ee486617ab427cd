package com.intellij.re

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreatorNew
import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.re.ui.bulk.ExistEntityModel

/**
 * Links the generated associations to the entities being created or extended, and creates the
 * embedded id classes that generated entities need.
 */
@Service(Service.Level.PROJECT)
class JpaReverseEngineeringHelper(private val project: Project) {

    /**
     * Points every association at the new or existing entity of its table, so both sides of a link
     * share one entity, and names the owning attribute in each incoming reference (mappedBy).
     */
    fun processAssociationAttributes(
        newAttributeModels: List<EntityAttributeModel>,
        newEntities: List<EntityModel>,
        existEntities: List<ExistEntityModel>
    ) {
        // New entities come first, so a table mapped by both a new and an existing entity resolves
        // to the new one.
        val entities: List<Entity> = newEntities + existEntities.map { it.entity }
        for (attribute in newAttributeModels) {
            if (attribute.mappingType != EntityAttribute.MappingType.ASSOCIATION) continue
            // Only associations whose target has a table are relinked. One with no matching entity
            // keeps its own target.
            val table = (attribute.type as? Entity)?.table ?: continue
            entities.firstOrNull { DbIdentifierHelper.compareIdentifier(it.table, table) }?.let { attribute.type = it }
        }
        for (attribute in newAttributeModels) {
            // Only incoming references carry join columns, so only they get a mappedBy.
            if (attribute.additionalProperties["joinColumns"] == null) continue
            val referencing = attribute.type as? Entity ?: continue
            // Matched by identity: the owner is the entity holding this very attribute object.
            val owner = entities.firstOrNull { entity -> entity.attributes.any { it === attribute } } ?: continue
            val joinColumns = attribute.completedJoinColumns.keys
            // The opposite side must point back at the owner's table, and all of its join columns
            // must be among these. An association with no completed join columns matches any. With
            // no match, mappedBy becomes null.
            attribute.mappedBy = referencing.allAttributes.firstOrNull { other ->
                other.mappingType == EntityAttribute.MappingType.ASSOCIATION &&
                        DbIdentifierHelper.compareIdentifier((other.type as? Entity)?.table, owner.table) &&
                        other.completedJoinColumns.keys.all { c -> joinColumns.any { DbIdentifierHelper.compareIdentifier(it, c) } }
            }?.name
        }
    }

    /** Creates the class of the entity's embedded id, if it has one and the class is not there yet. */
    suspend fun createEmbeddedIdEntityFromIdAttrIfNeed(entityModel: EntityModel, directory: PsiDirectory, language: SourceLanguage) {
        // Only the first attribute that is both id and embedded counts. A type that is not an
        // EntityModel means there is nothing to create.
        val idType = entityModel.attributes.firstOrNull { it.isId && it.isEmbedded }?.type as? EntityModel ?: return
        createEmbeddedIdEntityIfNeed(idType, directory, language, entityModel)
    }

    /** Creates the class of [type] in [directory] unless the project has it already. */
    suspend fun createEmbeddedIdEntityIfNeed(type: EntityModel, directory: PsiDirectory, language: SourceLanguage, owner: EntityModel?) {
        // Looked up by fully qualified name in project sources only, inside a read action.
        val existing = readAction { JavaPsiFacade.getInstance(project).findClass(type.fqn, GlobalSearchScope.projectScope(project)) }
        if (existing != null) return
        // The class is written inside a write command, as PSI changes require.
        writeCommandAction(project, "") {
            EntityCreatorNew.getInstance(project).create(null, type, directory, language)
        }
    }

    companion object {
        fun getInstance(project: Project): JpaReverseEngineeringHelper = project.getService(JpaReverseEngineeringHelper::class.java)
    }
}
