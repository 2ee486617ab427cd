package com.intellij.re.ui

import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.openapi.project.Project

/**
 * Finds, for an incoming reference of [entity], the attribute on the referencing side that already
 * maps the same foreign key.
 */
class ReRelatedAttributeManager(private val project: Project, private val entity: Entity) {

    fun findRelatedAttr(createdAttr: EntityAttributeModel): EntityAttribute? {
        // Only an attribute typed as an entity has a referencing side to search.
        val referencingEntity = createdAttr.type as? Entity ?: return null
        val joinColumns = createdAttr.completedJoinColumns.keys
        // The first match wins. The column sets must match in size, so a partial overlap doesn't
        // count.
        return referencingEntity.allAttributes.firstOrNull { attribute ->
            attribute.mappingType == EntityAttribute.MappingType.ASSOCIATION &&
                    DbIdentifierHelper.compareIdentifier((attribute.type as? Entity)?.table, entity.table) &&
                    // Without known join columns any association back to the entity counts.
                    (joinColumns.isEmpty() || attribute.completedJoinColumns.keys.let { columns ->
                        columns.size == joinColumns.size && joinColumns.all { jc -> columns.any { DbIdentifierHelper.compareIdentifier(it, jc) } }
                    })
        }
    }
}
