/*
 * Describes a signature as read-only properties: its flags, parameters and type parameters, the
 * resolved return type and predicate, links to other signatures, and caches of derived signatures.
 * Only flags, parameters and minArgumentCount are non-null; every other property may be null.
 */
package com.intellij.lang.typescript.tsc.gen

interface Signature {
    val flags: Int
    val checker: Any?
    val declaration: Any?
    val typeParameters: List<TypeParameter>?
    val parameters: List<Symbol>
    val thisParameter: Symbol?
    val resolvedReturnType: Type?
    val resolvedTypePredicate: Any?
    val minArgumentCount: Int
    val resolvedMinArgumentCount: Int?
    val target: Signature?
    val mapper: Any?
    val compositeSignatures: List<Signature>?
    val compositeKind: Int?
    val erasedSignatureCache: Signature?
    val canonicalSignatureCache: Signature?
    val baseSignatureCache: Signature?
    val optionalCallSignatureCache: Any?
    val isolatedSignatureType: ObjectType?
    val instantiations: Map<String, Signature>?
    val implementationSignatureCache: Signature?
}
