/*
 * Data-free stub for a TypeScript type operator. It extends StubBase directly and has no
 * constructor that reads a stream, since serialize writes nothing for it to read back.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeOperatorTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeOperatorStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptTypeOperatorStubImpl extends StubBase<TypeScriptTypeOperator> implements TypeScriptTypeOperatorStub
{
	public TypeScriptTypeOperatorStubImpl(final StubElement parent, final IElementType elementType)
	{
		super(parent, elementType);
	}

	@Override
	public TypeScriptTypeOperator createPsi()
	{
		// The PSI element type is fixed to TYPE_OPERATOR, regardless of the element type given to
		// the constructor.
		return new TypeScriptTypeOperatorTypeImpl(this, TypeScriptElementTypes.TYPE_OPERATOR);
	}

	/**
	 * Contributes no index entries.
	 */
	public void index(@NotNull final IndexSink sink)
	{
	}

	/**
	 * Writes no bytes, which matches the absence of a stream-reading constructor.
	 */
	public void serialize(final StubOutputStream dataStream) throws IOException
	{
	}
}
