/*
 * Holds node flag constants. Single flags take bits 0 to 29, one each, and the combined masks near
 * the end `or` these together. Some names share one bit or value, so a flag word cannot always
 * tell them apart. Let, Const and Using are the low three bits, and AwaitUsing is defined as two
 * of them together. Test with `and` against a mask, or compare against the exact value where names
 * overlap.
 */
package com.intellij.lang.typescript.tsc.gen

object NodeFlagsValues {

    var None = 0
        private set

    val Let = 1 shl 0

    val Const = 1 shl 1

    val Using = 1 shl 2

    /**
     * Equals 2 or 4, which is 6, so a test like `flags and Using != 0` also matches AwaitUsing;
     * compare the masked value to tell them apart.
     */
    val AwaitUsing = Const or Using

    val NestedNamespace = 1 shl 3

    val Synthesized = 1 shl 4

    val Namespace = 1 shl 5

    val OptionalChain = 1 shl 6

    val ExportContext = 1 shl 7

    val ContainsThis = 1 shl 8

    val HasImplicitReturn = 1 shl 9

    val HasExplicitReturn = 1 shl 10

    val GlobalAugmentation = 1 shl 11

    val HasAsyncFunctions = 1 shl 12

    val DisallowInContext = 1 shl 13

    val YieldContext = 1 shl 14

    val DecoratorContext = 1 shl 15

    val AwaitContext = 1 shl 16

    val DisallowConditionalTypesContext = 1 shl 17

    val ThisNodeHasError = 1 shl 18

    val JavaScriptFile = 1 shl 19

    val ThisNodeOrAnySubNodesHasError = 1 shl 20

    val HasAggregatedChildData = 1 shl 21

    val PossiblyContainsDynamicImport = 1 shl 22

    val PossiblyContainsImportMeta = 1 shl 23

    val JSDoc = 1 shl 24

    val Ambient = 1 shl 25

    val InWithStatement = 1 shl 26
    val JsonFile = 1 shl 27

    val TypeCached = 1 shl 28

    val Deprecated = 1 shl 29

    /**
     * Let, Const and Using give 1 or 2 or 4, which is 7; this mask also covers AwaitUsing.
     */
    val BlockScoped = Let or Const or Using

    /**
     * Has the same value as AwaitUsing (6).
     */
    val Constant = Const or Using

    val ReachabilityCheckFlags = HasImplicitReturn or HasExplicitReturn

    val ReachabilityAndEmitFlags = ReachabilityCheckFlags or HasAsyncFunctions

    /**
     * Masks the context bits as a group, so they can be cleared or copied together.
     */
    val ContextFlags = DisallowInContext or DisallowConditionalTypesContext or YieldContext or DecoratorContext or AwaitContext or JavaScriptFile or InWithStatement or Ambient

    val TypeExcludesFlags = YieldContext or AwaitContext

    val PermanentlySetIncrementalFlags = PossiblyContainsDynamicImport or PossiblyContainsImportMeta

    /**
     * Reuses bit 8 of ContainsThis (256), so the bit alone does not say which meaning applies.
     */
    val IdentifierHasExtendedUnicodeEscape = ContainsThis

    /**
     * Reuses bit 12 of HasAsyncFunctions (4096).
     */
    val IdentifierIsInJSDocNamespace = HasAsyncFunctions
}
