/*
 * Holds object-type flag bits as plain Int constants: single bits from 1 up to 1 shl 27,
 * composites built with or, and lower-case aliases for a few of them. A flag is tested with flags
 * and Value != 0. Object properties initialize in declaration order, so each composite and alias
 * must stay below the values it reads, or it would read 0.
 */
package com.intellij.lang.typescript.tsc.gen

object ObjectFlagsValues {
    val None = 0;
    val Class = 1;
    val Interface = 1 shl 1;
    val Reference = 1 shl 2;
    val Tuple = 1 shl 3;
    val Anonymous = 1 shl 4;
    val Mapped = 1 shl 5;
    val Instantiated = 1 shl 6;
    val ObjectLiteral = 1 shl 7;
    val EvolvingArray = 1 shl 8;
    val ObjectLiteralPatternWithComputedProperties = 1 shl 9;
    val ReverseMapped = 1 shl 10;
    val JsxAttributes = 1 shl 11;
    val JSLiteral = 1 shl 12;
    val FreshLiteral = 1 shl 13;
    val ArrayLiteral = 1 shl 14;
    val PrimitiveUnion = 1 shl 15;
    val ContainsWideningType = 1 shl 16;
    val ContainsObjectOrArrayLiteral = 1 shl 17;
    val NonInferrableType = 1 shl 18;
    val CouldContainTypeVariablesComputed = 1 shl 19;
    val CouldContainTypeVariables = 1 shl 20;
    /**
     * ClassOrInterface is 1 or 2 = 3; RequiresWidening is 65536 or 131072 = 196608, and
     * PropagatingFlags adds 262144 for 458752.
     */
    val ClassOrInterface = ObjectFlagsValues.Class or ObjectFlagsValues.Interface;
    val RequiresWidening = ObjectFlagsValues.ContainsWideningType or ObjectFlagsValues.ContainsObjectOrArrayLiteral;
    val PropagatingFlags =
        ObjectFlagsValues.ContainsWideningType or ObjectFlagsValues.ContainsObjectOrArrayLiteral or ObjectFlagsValues.NonInferrableType;
    val InstantiatedMapped = ObjectFlagsValues.Mapped or ObjectFlagsValues.Instantiated;
    /**
     * Bits 1, 2, 4, 8, 16, 32, 256 and 1024 sum to 1343; masking Class or Instantiated (65) with
     * it leaves 1.
     */
    val ObjectTypeKindMask =
        ObjectFlagsValues.ClassOrInterface or ObjectFlagsValues.Reference or ObjectFlagsValues.Tuple or ObjectFlagsValues.Anonymous or ObjectFlagsValues.Mapped or ObjectFlagsValues.ReverseMapped or ObjectFlagsValues.EvolvingArray;
    /**
     * Bits 21 to 26 are reused below: for example, bit 24 is IsClassInstanceClone,
     * ContainsIntersections and IsNeverIntersectionComputed at once, so a bit test alone cannot
     * tell them apart and the caller must know which group applies.
     */
    val ContainsSpread = 1 shl 21;
    val ObjectRestType = 1 shl 22;
    val InstantiationExpressionType = 1 shl 23;
    /**
     * SingleSignatureType takes bit 27, which no other constant here uses.
     */
    val SingleSignatureType = 1 shl 27;
    val IsClassInstanceClone = 1 shl 24;
    val IdenticalBaseTypeCalculated = 1 shl 25;
    val IdenticalBaseTypeExists = 1 shl 26;
    val IsGenericTypeComputed = 1 shl 21;
    val IsGenericObjectType = 1 shl 22;
    val IsGenericIndexType = 1 shl 23;
    val IsGenericType = ObjectFlagsValues.IsGenericObjectType or ObjectFlagsValues.IsGenericIndexType;
    val ContainsIntersections = 1 shl 24;
    val IsUnknownLikeUnionComputed = 1 shl 25;
    val IsUnknownLikeUnion = 1 shl 26;
    val IsNeverIntersectionComputed = 1 shl 24;
    val IsNeverIntersection = 1 shl 25;
    val IsConstrainedTypeVariable = 1 shl 26;

  // lower-case names that callers use; fields, so that getFlagNames lists each flag once
  @JvmField val `interface` = Interface
  /**
   * Each alias holds the same Int as its capitalized constant, for example reference is 4 and
   * `interface` is 2, so either name passes the same bit test.
   */
  @JvmField val reference = Reference
  @JvmField val tuple = Tuple
  @JvmField val anonymous = Anonymous
  @JvmField val instantiated = Instantiated
  @JvmField val freshLiteral = FreshLiteral
  @JvmField val arrayLiteral = ArrayLiteral
}
