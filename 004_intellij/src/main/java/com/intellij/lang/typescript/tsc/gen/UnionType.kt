/*
 * A union type view that adds the reduced and regular forms, origin, constituent map and array
 * fallback signatures.
 */
package com.intellij.lang.typescript.tsc.gen

interface UnionType : UnionOrIntersectionType {
  val resolvedReducedType: Type?

  val regularType: UnionType?

  val origin: Type?
  val keyPropertyName: String?

  val constituentMap: Map<Int, Type>?

  val arrayFallbackSignatures: List<Signature>?
}
