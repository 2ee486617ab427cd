/*
 * Maps an ObjectType to its constructSignatures list as a singleton function object; a null value
 * stays null.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplGetConstructSignaturesSignaturesClosure : (ObjectType) -> List<Signature>? {
    override fun invoke(type: ObjectType): List<Signature>? = type.constructSignatures
}
