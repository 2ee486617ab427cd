package com.intellij.lang.typescript.tsc.gen

/**
 * The comments on the single-bit flags say what each bit marks. The combined values below pick
 * which flags carry over to derived signatures.
 */
object SignatureFlagsValues{
    val None = 0;
    val HasRestParameter = 1 shl 0;       // Indicates last parameter is rest parameter
    val HasLiteralTypes = 1 shl 1;        // Indicates signature is specialized
    val Abstract = 1 shl 2;               // Indicates signature comes from a SignatureDeclaration marked 'abstract'
    val IsInnerCallChain = 1 shl 3;       // Indicates signature comes from a CallChainRoot marked as an inner link of an optional chain
    val IsOuterCallChain = 1 shl 4;       // Indicates signature comes from a CallChainRoot marked as an outer link of an optional chain
    val IsUntypedSignatureInJSFile = 1 shl 5; // Indicates signature is from a js file and has no types
    val IsNonInferrable = 1 shl 6;        // Indicates signature comes from a non-inferrable type
    /**
     * Bit 7 is also part of PropagatingFlags.
     */
    val IsSignatureCandidateForOverloadFailure = 1 shl 7;
    // We do not propagate `IsInnerCallChain` or `IsOuterCallChain` to instantiated signatures.
    val PropagatingFlags = SignatureFlagsValues.HasRestParameter or SignatureFlagsValues.HasLiteralTypes or
            SignatureFlagsValues.Abstract or SignatureFlagsValues.IsUntypedSignatureInJSFile or
            SignatureFlagsValues.IsSignatureCandidateForOverloadFailure;
    /**
     * CallChainFlags is 8 or 16, giving 24.
     */
    val CallChainFlags = SignatureFlagsValues.IsInnerCallChain or SignatureFlagsValues.IsOuterCallChain;
}
