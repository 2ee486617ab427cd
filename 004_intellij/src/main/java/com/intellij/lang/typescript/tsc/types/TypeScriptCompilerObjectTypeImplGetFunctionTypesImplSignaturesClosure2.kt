/*
 * Maps an ObjectType to its call signatures through a singleton function object; a null list is
 * returned as null.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplGetFunctionTypesImplSignaturesClosure2 : (ObjectType) -> List<Signature>? {
    override fun invoke(type: ObjectType): List<Signature>? = type.callSignatures
}
