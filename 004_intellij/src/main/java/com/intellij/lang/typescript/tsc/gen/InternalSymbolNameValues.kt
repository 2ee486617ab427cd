package com.intellij.lang.typescript.tsc.gen

/**
 * Values for [InternalSymbolName][com.intellij.lang.typescript.tsc.TscInternalSymbolName].
 *
 * @ignore
 */
object InternalSymbolNameValues {
    /**
     * These strings are matched as written against symbol names, so changing one breaks that
     * match.
     */
    val Call: String = "__call" // Call signatures
    val Constructor: String = "__constructor" // Constructor implementations
    val New: String = "__new" // Constructor signatures
    val Index: String = "__index" // Index signatures
    val ExportStar: String = "__export" // Module export * declarations
    val Global: String = "__global" // Global self-reference
    val Missing: String = "__missing" // Indicates missing symbol
    val Type: String = "__type" // Anonymous type literal symbol
    val Object: String = "__object" // Anonymous object literal declaration
    val JSXAttributes: String = "__jsxAttributes" // Anonymous JSX attributes object literal declaration
    // Getter renamed so it does not clash with java.lang.Object.getClass()
    @get:JvmName("getClass_2")
    val Class: String = "__class" // Unnamed class expression
    val Function: String = "__function" // Unnamed function expression
    val Computed: String = "__computed" // Computed property name declaration with dynamic name
    /**
     * Unlike the others this one also ends in two underscores, so a prefix-only check would still
     * catch it.
     */
    val Resolving: String = "__resolving__" // Indicator symbol used to mark partially resolved type aliases
    /**
     * These last entries lack the double-underscore prefix, so code cannot spot an internal name
     * by prefix alone.
     */
    val ExportEquals: String = "export=" // Export assignment symbol
    val Default: String = "default" // Default export symbol
    val This: String = "this"
    val InstantiationExpression: String = "__instantiationExpression"
    val ImportAttributes: String = "__importAttributes"
}
