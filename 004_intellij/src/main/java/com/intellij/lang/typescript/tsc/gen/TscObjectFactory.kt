/*
 * Maps JSON property names to the enum constants of one property type, and creates typed objects
 * over data maps that it also supplies.
 */
package com.intellij.lang.typescript.tsc.gen

import kotlin.reflect.KClass

abstract class TscObjectFactory<P>(
  propertyClass: KClass<P>,
  val tscDataMapFactory: () -> TscDataMap<P>,
)
  where P : Enum<P>, P : TscObjectProperty
{
  private val nameToProperty = propertyClass.java.enumConstants.associateBy { it.name.getTscPropertyName() }

  abstract fun createObject(data: TscDataMap<P>): TscObject<P>

  fun getEnumPropertyByName(propertyName: String): P? {
    return nameToProperty[propertyName]
  }

  // The constant NAME is looked up as lowercase name, and every other constant's name is used
  // as-is.
  private fun String.getTscPropertyName() =
    if (this == "NAME") {
      "name"
    }
    else {
      this
    }
}
