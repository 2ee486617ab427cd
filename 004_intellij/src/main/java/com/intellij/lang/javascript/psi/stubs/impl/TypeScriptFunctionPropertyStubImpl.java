/*
 * Stub for a TypeScript function property. It records no flags of its own, passing 0 as child
 * flags, and keeps the inherited flags structure. One constructor builds the stub from PSI, the
 * other from a StubInputStream, and createPsi rebuilds the PSI element.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionPropertyImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptFunctionPropertyStubImpl
        extends TypeScriptFunctionStubBaseImpl<TypeScriptFunctionProperty>
        implements JSFunctionPropertyStub<TypeScriptFunctionProperty>
{
    public TypeScriptFunctionPropertyStubImpl(TypeScriptFunctionProperty function, StubElement parent) {
        // The element type is cast to raw JSElementType, so no generic bound is checked for it at
        // compile time.
        super(function, parent, (JSElementType) JSElementTypesImpl.TYPESCRIPT_FUNCTION_PROPERTY, 0);
    }

    public TypeScriptFunctionPropertyStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, (JSElementType) JSElementTypesImpl.TYPESCRIPT_FUNCTION_PROPERTY);
    }

    @Override
    public TypeScriptFunctionProperty createPsi() {
        // Only the stub is handed to the PSI constructor; no element type is passed here.
        return new TypeScriptFunctionPropertyImpl(this);
    }
}
