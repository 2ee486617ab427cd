package com.intellij.lang.typescript.tsc.gen

/**
 * Represents a type that is the **intersection** of multiple types.
 *
 * Intersection types combine all members of their constituent types.
 * TypeScript supports intersection types of the form `A & B & C`.
 *
 * @see [UnionOrIntersectionType]
 *
 *
 * ## TYPESCRIPT MANUAL
 * An **intersection type is the type that you get when you use the intersection type operator `&`**,
 * such as `X & Y & Z`. An intersection type corresponds to all of its type argument types.
 */
interface IntersectionType: UnionOrIntersectionType {
    /**
     * Resolved apparent type of a type variable with an intersection type constraint,
     * where the type variable has one or more primitive types in the constraint.
     */
    val resolvedApparentType: com.intellij.lang.typescript.tsc.gen.Type;

    /**
     * The type instantiated with unique literal filled instantiation
     * For expression `T extends A|B ? {[K in T]: string} : {}`:
     * The `T` in the true branch has unique literal `uniqueLiteralType` and type parameter `original`.
     * When calling getActualTypeVariable on the `T`:
     * 1. if `isUniqueLiteral` is true, it gets the `original`
     * 2. Else it unwraps the `uniqueLiteralFilledInstantiation` to get the `original`
     */
    val uniqueLiteralFilledInstantiation: com.intellij.lang.typescript.tsc.gen.Type?;
}
