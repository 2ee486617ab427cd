/*
 * Deserializes tuple member stubs for TUPLE_MEMBER_ELEMENT and requires a parent stub to be
 * present.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTupleMemberStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Pairs TUPLE_MEMBER_ELEMENT with the TypeScriptTupleMember PSI and with
 * TypeScriptTupleMemberStub.
 */
internal class TypeScriptTupleMemberElementStubSerializer : JSStubSerializer<TypeScriptTupleMemberStub, TypeScriptTupleMember>({ TypeScriptElementTypes.TUPLE_MEMBER_ELEMENT }) {
    // parentStub!! throws NullPointerException when no parent is given, so a tuple member can only
    // be deserialized beneath another stub, and elementType is not forwarded.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTupleMemberStub
            = TypeScriptTupleMemberStubImpl(dataStream, parentStub!!)
}
