// Stand-in for the host JPA model plug-in: the data keys its views put into an action's context.
package com.intellij.jpa.jpb.model.action

import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.actionSystem.DataKey

object StructureKeys {
  @JvmField val ORM_ENTITY: DataKey<OrmEntity> = DataKey.create("jpb.ormEntity")
  @JvmField val ORM_UNIT: DataKey<OrmUnit> = DataKey.create("jpb.ormUnit")
  /** Any element of the ORM view: an entity, an attribute, a unit. */
  @JvmField val ORM_ELEMENT: DataKey<Any> = DataKey.create("jpb.ormElement")
  /** The logical model element selected in the structure view. */
  @JvmField val STRUCTURE_MODEL: DataKey<Any> = DataKey.create("jpb.structureModel")
}

