// Stand-in for the host JPA model plug-in: reads the columns that embedded types and composite keys hold.
package com.intellij.jpa.jpb.model.backend.ed

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class EntityDesignHelper {
  /** The columns of the embedded [attribute]'s type, nested embeddables included: column name to attribute. */
  fun fetchEmbeddedAttributes(attribute: EntityAttribute): Map<String, EntityAttribute> {
    val type = attribute.type as? Entity ?: return emptyMap()
    return columnsOf(type.allAttributes)
  }

  /** The columns of all embedded attributes of [entity]. */
  fun fetchEmbeddedAttributes(entity: Entity): Map<String, EntityAttribute> =
    entity.allAttributes.filter { it.isEmbedded }.fold(LinkedHashMap()) { map, attribute -> map.apply { putAll(fetchEmbeddedAttributes(attribute)) } }

  private fun columnsOf(attributes: List<EntityAttribute>): Map<String, EntityAttribute> {
    val columns = LinkedHashMap<String, EntityAttribute>()
    for (attribute in attributes) {
      if (attribute.isEmbedded) columns.putAll(fetchEmbeddedAttributes(attribute))
      else columns[attribute.column ?: attribute.name] = attribute
    }
    return columns
  }

  companion object {
    fun getInstance(project: Project): EntityDesignHelper = project.getService(EntityDesignHelper::class.java)

    /** The attributes of the composite key type of [attribute]. */
    fun fetchCompKeyAttributes(attribute: EntityAttributeModel): List<EntityAttributeModel> =
      (attribute.type as? Entity)?.allAttributes.orEmpty().map { it as? EntityAttributeModel ?: EntityAttributeModel(it) }
  }
}
