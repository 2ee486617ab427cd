/*
 * Exposes union-specific TypeScript type properties by reading each one from the shared data map
 * under its matching TypeObjectProperty key, on top of the union-or-intersection base.
 */
package com.intellij.lang.typescript.tsc.gen

// UnionOrIntersectionType (UnionType)
open class UnionTypeBase(
    data: TscDataMap<TypeObjectProperty>,
) : UnionOrIntersectionTypeBase(data), UnionType {
    override val origin: Type?
        get() = get(TypeObjectProperty.origin)
    override val keyPropertyName: String?
        get() = get(TypeObjectProperty.keyPropertyName)
    override val resolvedReducedType: Type?
        get() = get(TypeObjectProperty.resolvedReducedType)
    override val regularType: UnionType?
        get() = get(TypeObjectProperty.regularType)
    /**
     * No getter here computes or caches anything; each access goes back to the map through get.
     */
    override val constituentMap: Map<Int, Type>?
        get() = get(TypeObjectProperty.constituentMap)
    override val arrayFallbackSignatures: List<Signature>?
        get() = get(TypeObjectProperty.arrayFallbackSignatures)
}
