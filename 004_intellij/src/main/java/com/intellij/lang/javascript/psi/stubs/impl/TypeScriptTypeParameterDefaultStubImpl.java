/*
 * Stub for a TypeScript type parameter default, holding no data beyond what JSStubBase keeps. It
 * is created either from the parsed default or from a stub input stream, with the caller supplying
 * the element type. createPsi rebuilds the PSI element from the stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterDefault;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeParameterDefaultImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterDefaultStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptTypeParameterDefaultStubImpl extends JSStubBase<TypeScriptTypeParameterDefault> implements TypeScriptTypeParameterDefaultStub
{
	public TypeScriptTypeParameterDefaultStubImpl(final TypeScriptTypeParameterDefault psi, final StubElement parent, @NotNull final IElementType elementType)
	{
		super(psi, parent, elementType);
	}

	public TypeScriptTypeParameterDefaultStubImpl(final StubInputStream dataStream, final StubElement parentStub, final IElementType elementType) throws IOException
	{
		// The base reads everything, because this class adds no fields to the stream.
		super(dataStream, parentStub, elementType);
	}

	@Override
	public TypeScriptTypeParameterDefault createPsi()
	{
		// The PSI is always created with TYPE_PARAMETER_DEFAULT, whatever element type the stub
		// carries.
		return new TypeScriptTypeParameterDefaultImpl(this, TypeScriptElementTypes.TYPE_PARAMETER_DEFAULT);
	}
}
