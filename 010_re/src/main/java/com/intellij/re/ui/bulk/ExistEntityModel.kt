package com.intellij.re.ui.bulk

import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.model.OrmEntity

/**
 * An existing entity that receives new attributes, grouped by the ORM entity that maps it.
 */
class ExistEntityModel(val entity: EntityPsi) {
    /**
     * A LinkedHashMap keeps the groups in the order their ORM entities were first put.
     */
    val newAttrs: MutableMap<OrmEntity?, List<EntityAttributeModel>> = LinkedHashMap()
}
