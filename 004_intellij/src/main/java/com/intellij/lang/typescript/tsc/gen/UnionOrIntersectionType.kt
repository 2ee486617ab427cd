/*
 * A read-only view of the fields a union or intersection type exposes: member types, object flags,
 * property caches, resolved index types and the resolved base constraint.
 */
package com.intellij.lang.typescript.tsc.gen

interface UnionOrIntersectionType : Type {
  val types: List<Type>
  val objectFlags: Int
  val propertyCache: Map<String, Symbol>?
  val propertyCacheWithoutObjectFunctionPropertyAugment: Map<String, Symbol>?
  val resolvedProperties: List<Symbol>?
  val resolvedIndexType: IndexType
  val resolvedStringIndexType: IndexType
  val resolvedBaseConstraint: Type
}
