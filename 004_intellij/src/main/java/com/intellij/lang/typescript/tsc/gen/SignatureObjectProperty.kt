/*
 * Lists the keys a signature's data map can hold: one constant for each of the 21 Signature
 * properties, in alphabetical order, plus ideTypeCheckerContext at the end, which Signature does
 * not expose.
 */
package com.intellij.lang.typescript.tsc.gen

public enum class SignatureObjectProperty : TscObjectProperty {
    baseSignatureCache,
    canonicalSignatureCache,
    checker,
    compositeKind,
    compositeSignatures,
    declaration,
    erasedSignatureCache,
    flags,
    implementationSignatureCache,
    instantiations,
    isolatedSignatureType,
    mapper,
    minArgumentCount,
    optionalCallSignatureCache,
    parameters,
    resolvedMinArgumentCount,
    resolvedReturnType,
    resolvedTypePredicate,
    target,
    thisParameter,
    typeParameters,
    ideTypeCheckerContext,
}
