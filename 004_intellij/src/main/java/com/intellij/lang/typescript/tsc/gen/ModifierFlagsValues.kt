package com.intellij.lang.typescript.tsc.gen

/**
 * Values for [ModifierFlags][com.intellij.lang.typescript.tsc.TscModifierFlags].
 *
 * @ignore
 */
object ModifierFlagsValues {
    /**
     * None is zero so that masking with any flag yields None when that flag is absent; the private
     * setter keeps it read-only from outside.
     */
    var None: Int = 0
        private set
    val Public: Int = 1 shl 0 // Property/Method
    val Private: Int = 1 shl 1 // Property/Method
    val Protected: Int = 1 shl 2 // Property/Method
    val Readonly: Int = 1 shl 3 // Property/Method
    val Override: Int = 1 shl 4 // Override method
    val Export: Int = 1 shl 5 // Declaration
    val Abstract: Int = 1 shl 6 // Class/Method/ConstructSignature
    val Ambient: Int = 1 shl 7 // Declaration
    val Static: Int = 1 shl 8 // Property/Method
    val Accessor: Int = 1 shl 9 // Property
    val Async: Int = 1 shl 10 // Property/Method
    val Default: Int = 1 shl 11 // Function/Class (export default declaration)
    val Const: Int = 1 shl 12 // Const enum
    val In: Int = 1 shl 13 // Contravariance modifier
    val Out: Int = 1 shl 14 // Covariance modifier
    val Decorator: Int = 1 shl 15 // Contains a decorator.
    val Deprecated: Int = 1 shl 16 // Deprecated tag.
    /**
     * Bits 17 to 22 are left free here; the JSDoc copies of Public to Override sit at bits 23 to
     * 27.
     */
    val JSDocPublic: Int = 1 shl 23 // Property/Method
    val JSDocPrivate: Int = 1 shl 24 // Property/Method
    val JSDocProtected: Int = 1 shl 25 // Property/Method
    val JSDocReadonly: Int = 1 shl 26 // Property/Method
    val JSDocOverride: Int = 1 shl 27 // Override method
    /**
     * These five have a JSDoc twin bit, which is why they are grouped apart from the syntax-only
     * ones.
     */
    val SyntacticOrJSDocModifiers: Int =
        Public or Private or Protected or Readonly or Override
    val SyntacticOnlyModifiers: Int =
        Export or Ambient or Abstract or Static or
                Accessor or Async or Default or Const or In or Out or Decorator
    val SyntacticModifiers: Int =
        SyntacticOrJSDocModifiers or SyntacticOnlyModifiers
    val JSDocCacheOnlyModifiers: Int =
        JSDocPublic or JSDocPrivate or JSDocProtected or JSDocReadonly or JSDocOverride
    val JSDocOnlyModifiers: Int = Deprecated
    val NonCacheOnlyModifiers: Int =
        SyntacticOrJSDocModifiers or SyntacticOnlyModifiers or JSDocOnlyModifiers
    /**
     * Bits 28 and 29 mark cache state, not modifiers, so they are left out of All and every
     * modifier group.
     */
    val HasComputedJSDocModifiers: Int = 1 shl 28 // Indicates the computed modifier flags include modifiers from JSDoc.
    val HasComputedFlags: Int = 1 shl 29 // Modifier flags have been computed
    /**
     * Private or Protected or Public is 0b111, the low three bits.
     */
    val AccessibilityModifier: Int = Public or Private or Protected
    // Accessibility modifiers and 'readonly' can be attached to a parameter in a constructor to make it a property.
    val ParameterPropertyModifier: Int = AccessibilityModifier or Readonly or Override
    val NonPublicAccessibilityModifier: Int = Private or Protected

    val TypeScriptModifier: Int = Ambient or Public or Private or Protected or Readonly or Abstract or Const or Override or In or Out
    val ExportDefault: Int = Export or Default
    /**
     * All holds every modifier bit from 0 to 16 but none of the JSDoc-cache bits 23 to 27.
     */
    val All: Int = Export or Ambient or Public or Private or Protected or Static or Readonly or Abstract or Accessor or
            Async or Default or Const or Deprecated or Override or In or Out or Decorator
    /**
     * Modifier is All without bit 15, the decorator bit, so decorators are not counted as
     * modifiers.
     */
    val Modifier: Int = All and Decorator.inv()
}
