/*
 * Stub for a TypeScript type parameter constraint that stores nothing beyond what JSStubBase
 * keeps. It is created either from a parsed constraint or from a stub input stream, with the
 * caller supplying the element type. createPsi rebuilds the PSI element from the stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterConstraint;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeParameterConstraintImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterConstraintStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptTypeParameterConstraintStubImpl extends JSStubBase<TypeScriptTypeParameterConstraint> implements TypeScriptTypeParameterConstraintStub
{
	public TypeScriptTypeParameterConstraintStubImpl(final TypeScriptTypeParameterConstraint psi, final StubElement parent, @NotNull final IElementType elementType)
	{
		super(psi, parent, elementType);
	}

	public TypeScriptTypeParameterConstraintStubImpl(final StubInputStream dataStream, final StubElement parentStub, final IElementType elementType) throws IOException
	{
		// The stream path leaves all reading to JSStubBase because this class adds no fields.
		super(dataStream, parentStub, elementType);
	}

	@Override
	public TypeScriptTypeParameterConstraint createPsi()
	{
		// The PSI always gets TYPE_PARAMETER_CONSTRAINT, independent of the element type stored in
		// the stub.
		return new TypeScriptTypeParameterConstraintImpl(this, TypeScriptElementTypes.TYPE_PARAMETER_CONSTRAINT);
	}
}
