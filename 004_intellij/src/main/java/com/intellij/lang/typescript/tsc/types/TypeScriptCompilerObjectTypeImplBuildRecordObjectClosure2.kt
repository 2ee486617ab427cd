/*
 * A stateless function object that reads an ObjectType's call signatures and returns null when
 * none are recorded.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure2 : (ObjectType) -> List<Signature>? {
    override fun invoke(type: ObjectType): List<Signature>? = type.callSignatures
}
