/*
 * Wraps a TypeScriptCompilerTypeConverter as a function that turns each TscRefreshableSignature
 * into a JSType through converter.toJSType. The object can be used wherever a
 * (TscRefreshableSignature) -> JSType is accepted.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSignature

internal class TypeScriptCompilerObjectTypeImplGetFunctionTypesImplClosure(
    private val converter: TypeScriptCompilerTypeConverter,
) : (TscRefreshableSignature) -> JSType {
    override fun invoke(signature: TscRefreshableSignature): JSType = converter.toJSType(signature)
}
