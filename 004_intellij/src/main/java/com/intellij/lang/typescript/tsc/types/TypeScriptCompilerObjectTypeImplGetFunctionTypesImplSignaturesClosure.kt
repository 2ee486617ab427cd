/*
 * Maps an ObjectType to its construct signatures, not its call signatures, and returns null when
 * those are absent.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplGetFunctionTypesImplSignaturesClosure : (ObjectType) -> List<Signature>? {
    override fun invoke(type: ObjectType): List<Signature>? = type.constructSignatures
}
