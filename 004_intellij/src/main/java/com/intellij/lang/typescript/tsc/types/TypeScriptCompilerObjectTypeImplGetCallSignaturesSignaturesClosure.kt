/*
 * Maps an ObjectType to its callSignatures list as a singleton function object; a null list stays
 * null.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplGetCallSignaturesSignaturesClosure : (ObjectType) -> List<Signature>? {
    override fun invoke(type: ObjectType): List<Signature>? = type.callSignatures
}
