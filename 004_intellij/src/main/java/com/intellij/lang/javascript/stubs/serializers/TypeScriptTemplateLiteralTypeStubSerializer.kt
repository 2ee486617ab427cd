/*
 * Rebuilds template literal type stubs for TEMPLATE_LITERAL_TYPE from serialized stub data.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTemplateLiteralTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The generics on the supertype pair TypeScriptTemplateLiteralTypeStub with the
 * TypeScriptTemplateLiteralType PSI.
 */
internal class TypeScriptTemplateLiteralTypeStubSerializer :
    JSStubSerializer<TypeScriptTemplateLiteralTypeStub, TypeScriptTemplateLiteralType>({ TypeScriptElementTypes.TEMPLATE_LITERAL_TYPE }) {

    // This block body with an explicit return does the same as an expression body, and the Impl
    // reads from dataStream and receives the parent and elementType.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTemplateLiteralTypeStub {
        return TypeScriptTemplateLiteralTypeStubImpl(dataStream, parentStub, elementType)
    }
}
