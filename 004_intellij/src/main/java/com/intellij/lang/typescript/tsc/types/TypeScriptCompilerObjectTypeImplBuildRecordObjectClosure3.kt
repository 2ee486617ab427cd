/*
 * A stateless function object that reads an ObjectType's construct signatures and returns null
 * when they are absent.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure3 : (ObjectType) -> List<Signature>? {
    override fun invoke(type: ObjectType): List<Signature>? = type.constructSignatures
}
