/*
 * Holds bit-flag constants, each one bit made with `shl`, so callers join them with `or` and test
 * them with `and`. The bit positions are not in declaration order: bits 25, 28 and 29 appear
 * between 14 and 15. Bits 22 to 24 are used by the In* flags. IgnoreErrors is the one combined
 * mask.
 */
package com.intellij.lang.typescript.tsc.gen

object NodeBuilderFlagsValues {

    /**
     * Zero, the empty flag set; the setter is private, so only this object could change it.
     */
    var None = 0
        private set

    val NoTruncation = 1 shl 0

    val WriteArrayAsGenericType = 1 shl 1

    val GenerateNamesForShadowedTypeParams = 1 shl 2

    val UseStructuralFallback = 1 shl 3

    val ForbidIndexedAccessSymbolReferences = 1 shl 4

    val WriteTypeArgumentsOfSignature = 1 shl 5

    val UseFullyQualifiedType = 1 shl 6

    val UseOnlyExternalAliasing = 1 shl 7

    val SuppressAnyReturnType = 1 shl 8

    val WriteTypeParametersInQualifiedName = 1 shl 9

    val MultilineObjectLiterals = 1 shl 10

    val WriteClassExpressionAsTypeLiteral = 1 shl 11

    val UseTypeOfFunction = 1 shl 12

    val OmitParameterModifiers = 1 shl 13

    val UseAliasDefinedOutsideCurrentScope = 1 shl 14

    /**
     * This bit sits far above its neighbours, so do not assume declaration order matches bit order
     * when adding flags.
     */
    val UseSingleQuotesForStringLiteralType = 1 shl 28

    val NoTypeReduction = 1 shl 29

    val OmitThisParameter = 1 shl 25

    val AllowThisInObjectLiteral = 1 shl 15

    val AllowQualifiedNameInPlaceOfIdentifier = 1 shl 16

    val AllowAnonymousIdentifier = 1 shl 17

    val AllowEmptyUnionOrIntersection = 1 shl 18

    val AllowEmptyTuple = 1 shl 19

    val AllowUniqueESSymbolType = 1 shl 20

    val AllowEmptyIndexInfoType = 1 shl 21

    val AllowNodeModulesRelativePaths = 1 shl 26

    /**
     * Joins seven Allow flags (bits 15 to 19, 21 and 26, giving 0x42F8000);
     * AllowUniqueESSymbolType at bit 20 is left out.
     */
    val IgnoreErrors = AllowThisInObjectLiteral or AllowQualifiedNameInPlaceOfIdentifier or AllowAnonymousIdentifier or AllowEmptyUnionOrIntersection or AllowEmptyTuple or AllowEmptyIndexInfoType or AllowNodeModulesRelativePaths

    val InObjectTypeLiteral = 1 shl 22
    val InTypeAlias = 1 shl 23

    val InInitialEntityName = 1 shl 24
}
