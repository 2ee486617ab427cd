/*
 * Stub for a TypeScript function signature that stores one extra fact, whether the signature is
 * optional, as a flag on top of JSFunctionStubBaseImpl's flag layout. Both constructors take the
 * element type from the caller instead of fixing it, so one class can back several element types,
 * and createPsi reuses that type. isOptional reads the flag back without touching the PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionSignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptFunctionSignatureStubImpl
        extends TypeScriptFunctionStubBaseImpl<TypeScriptFunctionSignature>
        implements TypeScriptFunctionSignatureStub
{
    private static final BooleanStructureElement IS_OPTIONAL = new BooleanStructureElement();

    private static final FlagsStructure FLAGS_STRUCTURE =
            new FlagsStructure(
                    JSFunctionStubBaseImpl.FLAGS_STRUCTURE,
                    IS_OPTIONAL
            );

    public TypeScriptFunctionSignatureStubImpl(
            TypeScriptFunctionSignature function,
            StubElement parent,
            JSElementType<? super TypeScriptFunctionSignature> elementType
    ){
        // Only IS_OPTIONAL is written, with the value taken from the PSI when the stub is created,
        // and the result becomes the child flags passed up.
        super(
                function, parent, elementType,
                writeFlag(0, FLAGS_STRUCTURE, IS_OPTIONAL, function.isOptional())
        );
    }

    public TypeScriptFunctionSignatureStubImpl(
            StubInputStream dataStream, StubElement parentStub, JSElementType<?> elementType
    ) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TypeScriptFunctionSignature createPsi() {
        // The PSI is built with the element type the stub was created with.
        return new TypeScriptFunctionSignatureImpl(this, getElementType());
    }

    /**
     * Returns the same structure the constructor wrote with, so the flag read in isOptional is
     * interpreted against the layout that includes IS_OPTIONAL.
     */
    @NotNull
    @Override
    protected FlagsStructure getFlagsStructure() {
        return FLAGS_STRUCTURE;
    }

    public boolean isOptional() {
        return readFlag(IS_OPTIONAL);
    }
}
