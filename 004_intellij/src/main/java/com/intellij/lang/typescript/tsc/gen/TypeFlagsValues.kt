/*
 * Defines TypeScript type-kind flags as Int bit masks: each single kind has its own bit from 0 to
 * 30, the grouped masks OR those bits together, and callers test a type's flags with a bitwise AND
 * against a mask. Properties of the object are initialized from top to bottom, so every combined
 * mask sits below the values it reads, and the lower-case fields at the end copy values that are
 * already set.
 */
package com.intellij.lang.typescript.tsc.gen

object TypeFlagsValues {
  // Types
  val Any = 1 shl 0
  val Unknown = 1 shl 1
  val String = 1 shl 2
  val Number = 1 shl 3
  val Boolean = 1 shl 4
  val Enum = 1 shl 5
  val BigInt = 1 shl 6
  val StringLiteral = 1 shl 7
  val NumberLiteral = 1 shl 8
  val BooleanLiteral = 1 shl 9
  val EnumLiteral = 1 shl 10
  val BigIntLiteral = 1 shl 11
  val ESSymbol = 1 shl 12
  val UniqueESSymbol = 1 shl 13 // unique symbol
  val Void = 1 shl 14
  val Undefined = 1 shl 15
  val Null = 1 shl 16
  val Never = 1 shl 17 // Never type
  val TypeParameter = 1 shl 18 // Type parameter
  val Object = 1 shl 19 // Object type
  val Union = 1 shl 20 // Union (T | U)
  val Intersection = 1 shl 21 // Intersection (T & U)
  val Index = 1 shl 22 // keyof T
  val IndexedAccess = 1 shl 23 // T[K]
  val Conditional = 1 shl 24 // T extends U ? X : Y
  val Substitution = 1 shl 25 // Type parameter substitution
  val NonPrimitive = 1 shl 26 // intrinsic object type
  val TemplateLiteral = 1 shl 27 // Template literal type
  val StringMapping = 1 shl 28 // Uppercase/Lowercase type
  val Reserved1 = 1 shl 29
  val Reserved2 = 1 shl 30

  // Unions
  val AnyOrUnknown = Any or Unknown
  val Nullable = Undefined or Null
  val Literal = StringLiteral or NumberLiteral or BigIntLiteral or BooleanLiteral
  val Unit = Enum or Literal or UniqueESSymbol or Nullable
  val Freshable = Enum or Literal
  val StringOrNumberLiteral = StringLiteral or NumberLiteral
  val StringOrNumberLiteralOrUnique = StringLiteral or NumberLiteral or UniqueESSymbol
  /**
   * Each literal kind is included whole, while the wide kinds String, Number, BigInt and Boolean
   * are added only in PossiblyFalsy on the next line.
   */
  val DefinitelyFalsy = StringLiteral or NumberLiteral or BigIntLiteral or BooleanLiteral or Void or Undefined or Null
  val PossiblyFalsy = DefinitelyFalsy or String or Number or BigInt or Boolean
  val Intrinsic = Any or Unknown or String or Number or BigInt or Boolean or BooleanLiteral or ESSymbol or Void or Undefined or Null or Never or NonPrimitive
  val StringLike = String or StringLiteral or TemplateLiteral or StringMapping
  val NumberLike = Number or NumberLiteral or Enum
  val BigIntLike = BigInt or BigIntLiteral
  val BooleanLike = Boolean or BooleanLiteral
  val EnumLike = Enum or EnumLiteral
  val ESSymbolLike = ESSymbol or UniqueESSymbol
  val VoidLike = Void or Undefined
  val Primitive = StringLike or NumberLike or BigIntLike or BooleanLike or EnumLike or ESSymbolLike or VoidLike or Null
  val DefinitelyNonNullable = StringLike or NumberLike or BigIntLike or BooleanLike or EnumLike or ESSymbolLike or Object or NonPrimitive
  val DisjointDomains = NonPrimitive or StringLike or NumberLike or BigIntLike or BooleanLike or ESSymbolLike or VoidLike or Null
  val UnionOrIntersection = Union or Intersection
  val StructuredType = Object or Union or Intersection
  val TypeVariable = TypeParameter or IndexedAccess
  val InstantiableNonPrimitive = TypeVariable or Conditional or Substitution
  val InstantiablePrimitive = Index or TemplateLiteral or StringMapping
  val Instantiable = InstantiableNonPrimitive or InstantiablePrimitive
  val StructuredOrInstantiable = StructuredType or Instantiable
  val ObjectFlagsType = Any or Nullable or Never or Object or Union or Intersection
  val Simplifiable = IndexedAccess or Conditional
  val Singleton = Any or Unknown or String or Number or Boolean or BigInt or ESSymbol or Void or Undefined or Null or Never or NonPrimitive
  val Narrowable = Any or Unknown or StructuredOrInstantiable or StringLike or NumberLike or BigIntLike or BooleanLike or ESSymbol or UniqueESSymbol or NonPrimitive

  /**
   * The Includes names below reuse the bits of ordinary kinds, so IncludesMissingType has the same
   * value as TypeParameter and IncludesError the same value as Reserved2. A bare value cannot tell
   * them apart, so which meaning applies depends on which flags word is being read.
   */
  val IncludesMask = Any or Unknown or Primitive or Never or Object or Union or Intersection or NonPrimitive or TemplateLiteral or StringMapping
  val IncludesMissingType = TypeParameter
  val IncludesNonWideningType = Index
  val IncludesWildcard = IndexedAccess
  val IncludesEmptyObject = Conditional
  val IncludesInstantiable = Substitution
  val IncludesConstrainedTypeVariable = Reserved1
  val IncludesError = Reserved2
  /**
   * IncludesInstantiable here is the Substitution bit, so this mask also matches substitution
   * types.
   */
  val NotPrimitiveUnion = Any or Unknown or Void or Never or Object or Intersection or IncludesInstantiable

  // lower-case names that callers use; fields, so that getFlagNames lists each flag once
  @JvmField val any = Any
  @JvmField val unknown = Unknown
  @JvmField val string = String
  @JvmField val number = Number
  @JvmField val boolean = Boolean
  @JvmField val enum = Enum
  @JvmField val bigInt = BigInt
  @JvmField val stringLiteral = StringLiteral
  @JvmField val numberLiteral = NumberLiteral
  @JvmField val booleanLiteral = BooleanLiteral
  @JvmField val enumLiteral = EnumLiteral
  @JvmField val bigIntLiteral = BigIntLiteral
  @JvmField val uniqueESSymbol = UniqueESSymbol
  @JvmField val void = Void
  @JvmField val undefined = Undefined
  @JvmField val `null` = Null
  @JvmField val never = Never
  @JvmField val typeParameter = TypeParameter
  @JvmField val `object` = Object
  @JvmField val union = Union
  @JvmField val intersection = Intersection
  @JvmField val index = Index
  @JvmField val indexedAccess = IndexedAccess
  @JvmField val conditional = Conditional
  @JvmField val substitution = Substitution
  @JvmField val nonPrimitive = NonPrimitive
  @JvmField val templateLiteral = TemplateLiteral
  @JvmField val stringMapping = StringMapping
  /**
   * Unlike the fields above, these three copy grouped masks rather than single bits, so testing
   * against them matches any of several kinds.
   */
  @JvmField val literal = Literal
  @JvmField val intrinsic = Intrinsic
  @JvmField val instantiable = Instantiable
}
