/*
 * Describes a TypeScript function expression in the stub tree. The first constructor captures
 * three overload facts from a parsed PSI function as child flags, and the second restores the stub
 * from a StubInputStream. createPsi turns the stub back into a PSI element, and the getters read
 * the stored flags so they answer without the PSI tree. Writing and reading both go through
 * FLAGS_STRUCTURE, which getFlagsStructure exposes.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptFunctionExpressionStubImpl
        extends JSFunctionExpressionStubImpl<TypeScriptFunctionExpression>
        implements TypeScriptFunctionExpressionStub
{
    private static final BooleanStructureElement IS_OVERLOAD_DECLARATION_FLAG = new BooleanStructureElement();
    private static final BooleanStructureElement IS_OVERLOAD_IMPLEMENTATION_FLAG = new BooleanStructureElement();
    private static final BooleanStructureElement HAS_OVERLOAD = new BooleanStructureElement();

    /**
     * The parent structure comes first and the three new elements follow it, so these flags extend
     * the ones JSFunctionExpressionStubImpl already defines rather than replacing them.
     */
    private static final FlagsStructure FLAGS_STRUCTURE =
            new FlagsStructure(
                    JSFunctionExpressionStubImpl.FLAGS_STRUCTURE,
                    IS_OVERLOAD_DECLARATION_FLAG, IS_OVERLOAD_IMPLEMENTATION_FLAG, HAS_OVERLOAD
            );

    public TypeScriptFunctionExpressionStubImpl(final TypeScriptFunctionExpression function, final StubElement parent) {
        // Each writeFlag call starts from 0 and sets only its own element, and OR-ing the three
        // results gives one int. For example, an overload implementation that has overload
        // declarations contributes its two set flags and leaves the declaration flag clear.
        super(
                function, parent, JSElementTypesImpl.TYPESCRIPT_FUNCTION_EXPRESSION,
                writeFlag(0, FLAGS_STRUCTURE, IS_OVERLOAD_DECLARATION_FLAG, function.isOverloadDeclaration()) |
                writeFlag(0, FLAGS_STRUCTURE, IS_OVERLOAD_IMPLEMENTATION_FLAG, function.isOverloadImplementation()) |
                writeFlag(0, FLAGS_STRUCTURE, HAS_OVERLOAD, function.hasOverloadDeclarations())
        );
    }

    /**
     * This constructor does no reading of its own; the flag bits the getters later see are
     * whatever the superclass constructor restores from dataStream.
     */
    public TypeScriptFunctionExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JSElementTypesImpl.TYPESCRIPT_FUNCTION_EXPRESSION);
    }

    @NotNull
    @Override
    public FlagsStructure getFlagsStructure() { // to make this available outside
        return FLAGS_STRUCTURE;
    }

    @Override
    public TypeScriptFunctionExpression createPsi() {
        return new TypeScriptFunctionExpressionImpl(this, JSElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION);
    }

    public boolean isOverloadDeclaration() {
        return readFlag(IS_OVERLOAD_DECLARATION_FLAG);
    }

    public boolean isOverloadImplementation() {
        return readFlag(IS_OVERLOAD_IMPLEMENTATION_FLAG);
    }

    public boolean hasOverloadDeclarations() {
        return readFlag(HAS_OVERLOAD);
    }

    /**
     * No flag is stored for this, so every function expression stub reports that it is not
     * optional.
     */
    public boolean isOptional() {
        return false;
    }

}
