/*
 * Abstract layer between JSFunctionStubBaseImpl and the TypeScript function stubs that adds no
 * state or behavior. Its two constructors pass through unchanged: one takes a PSI function with
 * precomputed child flags, the other restores the stub from a StubInputStream.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public abstract class TypeScriptFunctionStubBaseImpl<T extends TypeScriptFunction> extends JSFunctionStubBaseImpl<T> {

    /**
     * T is limited to TypeScriptFunction, and the element type must accept T or a supertype of it.
     */
    protected TypeScriptFunctionStubBaseImpl(
            final T psi,
            final StubElement parent,
            @NotNull final JSElementType<? super T> elementType,
            final int childFlags
    ) {
        super(psi, parent, elementType, childFlags);
    }

    public TypeScriptFunctionStubBaseImpl(
            final StubInputStream dataStream,
            final StubElement parentStub,
            @NotNull final JSElementType elementType
    ) throws IOException {
        super(dataStream, parentStub, elementType);
    }

}
