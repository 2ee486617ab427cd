/*
 * Holds a set of bit flags as single-bit Int constants and exposes each through a public read-only
 * getter, so callers combine them with or and test them with and. NodeBuilderFlagsMask ORs
 * together the flags it lists. AddUndefined, WriteArrowStyleSignature, InArrayType, InElementType
 * and InFirstTypeArgument stay outside it, so masking a combined value with it drops just those
 * bits.
 */
package com.intellij.lang.typescript.tsc.gen

@Suppress("PrivatePropertyName")
object TypeFormatFlagsValues {

  /**
   * The empty flag set. Unlike the other values it is a plain val, so it is read at run time
   * rather than inlined.
   */
  private val None: Int = 0

  /**
   * Each flag is 1 shl n for a distinct n, so no two share a bit. Positions 4, 7, 9, 15, 16, 24,
   * 26 and 27 are unused here.
   */
  private const val NoTruncation = 1 shl 0

  private const val WriteArrayAsGenericType = 1 shl 1

  private const val GenerateNamesForShadowedTypeParams = 1 shl 2

  private const val UseStructuralFallback = 1 shl 3

  private const val WriteTypeArgumentsOfSignature = 1 shl 5

  private const val UseFullyQualifiedType = 1 shl 6

  private const val SuppressAnyReturnType = 1 shl 8

  private const val MultilineObjectLiterals = 1 shl 10

  private const val WriteClassExpressionAsTypeLiteral = 1 shl 11

  private const val UseTypeOfFunction = 1 shl 12

  private const val OmitParameterModifiers = 1 shl 13

  private const val UseAliasDefinedOutsideCurrentScope = 1 shl 14

  /**
   * Bits 28 and 29 are the highest used, so every value, including the mask, stays a positive Int.
   */
  private const val UseSingleQuotesForStringLiteralType = 1 shl 28

  private const val NoTypeReduction = 1 shl 29

  /**
   * Declared out of bit order: bit 25 sits below 28 and 29, so a flag's place in the file says
   * nothing about its bit.
   */
  private const val OmitThisParameter = 1 shl 25

  private const val AllowUniqueESSymbolType = 1 shl 20

  // TypeFormatFlags exclusive
  private const val AddUndefined = 1 shl 17

  private const val WriteArrowStyleSignature = 1 shl 18

  /* State */
  private const val InArrayType = 1 shl 19

  /**
   * InArrayType, InElementType and InFirstTypeArgument are outside the mask, while InTypeAlias is
   * inside it.
   */
  private const val InElementType = 1 shl 21

  private const val InFirstTypeArgument = 1 shl 22

  private const val InTypeAlias = 1 shl 23

  /**
   * Example: NoTruncation or AddUndefined is 1 + 131072 = 131073; and-ing that with this mask
   * keeps bit 0 and clears bit 17, giving 1.
   */
  private val NodeBuilderFlagsMask: Int = (NoTruncation
                                           or WriteArrayAsGenericType
                                           or GenerateNamesForShadowedTypeParams
                                           or UseStructuralFallback
                                           or WriteTypeArgumentsOfSignature
                                           or UseFullyQualifiedType
                                           or SuppressAnyReturnType
                                           or MultilineObjectLiterals
                                           or WriteClassExpressionAsTypeLiteral
                                           or UseTypeOfFunction
                                           or OmitParameterModifiers
                                           or UseAliasDefinedOutsideCurrentScope
                                           or AllowUniqueESSymbolType
                                           or InTypeAlias
                                           or UseSingleQuotesForStringLiteralType
                                           or NoTypeReduction
                                           or OmitThisParameter)

  /**
   * Callers can read the private constants through these getters but cannot reassign them.
   */
  val none: Int get() = None
  val noTruncation: Int get() = NoTruncation
  val writeArrayAsGenericType: Int get() = WriteArrayAsGenericType
  val generateNamesForShadowedTypeParams: Int get() = GenerateNamesForShadowedTypeParams
  val useStructuralFallback: Int get() = UseStructuralFallback
  val writeTypeArgumentsOfSignature: Int get() = WriteTypeArgumentsOfSignature
  val useFullyQualifiedType: Int get() = UseFullyQualifiedType
  val suppressAnyReturnType: Int get() = SuppressAnyReturnType
  val multilineObjectLiterals: Int get() = MultilineObjectLiterals
  val writeClassExpressionAsTypeLiteral: Int get() = WriteClassExpressionAsTypeLiteral
  val useTypeOfFunction: Int get() = UseTypeOfFunction
  val omitParameterModifiers: Int get() = OmitParameterModifiers
  val useAliasDefinedOutsideCurrentScope: Int get() = UseAliasDefinedOutsideCurrentScope
  val useSingleQuotesForStringLiteralType: Int get() = UseSingleQuotesForStringLiteralType
  val noTypeReduction: Int get() = NoTypeReduction
  val omitThisParameter: Int get() = OmitThisParameter
  val allowUniqueESSymbolType: Int get() = AllowUniqueESSymbolType
  val addUndefined: Int get() = AddUndefined
  val writeArrowStyleSignature: Int get() = WriteArrowStyleSignature
  val inArrayType: Int get() = InArrayType
  val inElementType: Int get() = InElementType
  val inFirstTypeArgument: Int get() = InFirstTypeArgument
  val inTypeAlias: Int get() = InTypeAlias
  val nodeBuilderFlagsMask: Int get() = NodeBuilderFlagsMask
}
