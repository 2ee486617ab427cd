/*
 * Restores TypeScript object type stubs from serialized stub data for the OBJECT_TYPE element
 * type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptObjectTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class TypeScriptObjectTypeStubSerializer : JSStubSerializer<TypeScriptObjectTypeStub, TypeScriptObjectType>({ TypeScriptElementTypes.OBJECT_TYPE }) {
    // parentStub and elementType pass straight through, and all field reading happens inside
    // TypeScriptObjectTypeStubImpl.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptObjectTypeStub = TypeScriptObjectTypeStubImpl(dataStream, parentStub, elementType)
}
