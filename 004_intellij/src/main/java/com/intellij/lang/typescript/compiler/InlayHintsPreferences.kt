/*
 * Six immutable inlay-hint kind flags; as a data class it gets value equality and copy.
 */
package com.intellij.lang.typescript.compiler

data class InlayHintsPreferences(val literalParameterName: Boolean,
                                 val nonLiteralParameterName: Boolean,
                                 val functionParameterType: Boolean,
                                 val variableType: Boolean,
                                 val functionLikeReturnType: Boolean,
                                 val enumMemberValue: Boolean) {
    /**
     * True if at least one flag is set; false only when all six are off.
     */
    val anyEnabled get() = literalParameterName || nonLiteralParameterName || functionParameterType ||
        variableType || functionLikeReturnType || enumMemberValue
}
