/*
 * Adds the instantiable-type properties to TypeBase by reading them from the shared data map; each
 * getter casts the stored value, so a missing entry gives null and a value of the wrong type
 * throws.
 */
package com.intellij.lang.typescript.tsc.gen

open class InstantiableTypeBase(data: TscDataMap<TypeObjectProperty>) : TypeBase(data), InstantiableType {
  override val resolvedBaseConstraint: Type? get() = data[TypeObjectProperty.resolvedBaseConstraint] as Type?
  override val resolvedIndexType: IndexType? get() = data[TypeObjectProperty.resolvedIndexType] as IndexType?
  override val resolvedStringIndexType: IndexType? get() = data[TypeObjectProperty.resolvedStringIndexType] as IndexType?
}
