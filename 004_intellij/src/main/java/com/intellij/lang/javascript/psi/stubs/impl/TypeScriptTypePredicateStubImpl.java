/*
 * Stub for a TypeScript type predicate that keeps the predicate's parameter name and whether it is
 * an assertion. The element constructor copies both values from the PSI, and serialize writes them
 * after the base data. The stream constructor reads them back in the same order, so the name must
 * come first, then the boolean.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypePredicateImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypePredicateStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptTypePredicateStubImpl extends JSStubBase<TypeScriptTypePredicate> implements TypeScriptTypePredicateStub
{
	/**
	 * Nullable because it is copied straight from psi.getParameterName() and written with
	 * writeName, which accepts null names.
	 */
	@Nullable
	private final String myParameterName;
	private final boolean myIsAssertion;

	public TypeScriptTypePredicateStubImpl(@NotNull final TypeScriptTypePredicate psi, final StubElement parent, @NotNull final JSElementType elementType)
	{
		super(psi, parent, elementType);
		myParameterName = psi.getParameterName();
		myIsAssertion = psi.isAssertion();
	}

	public TypeScriptTypePredicateStubImpl(@NotNull final StubInputStream dataStream, final StubElement parent, @NotNull final JSElementType elementType) throws IOException
	{
		super(dataStream, parent, elementType);
		// The order must mirror serialize. super has already consumed the base data, so the name
		// is next, then the assertion flag.
		myParameterName = dataStream.readNameString();
		myIsAssertion = dataStream.readBoolean();
	}

	@Override
	public TypeScriptTypePredicate createPsi()
	{
		return new TypeScriptTypePredicateImpl(this, TypeScriptElementTypes.TYPE_PREDICATE);
	}

	@Override
	public void serialize(final StubOutputStream dataStream) throws IOException
	{
		// Base data goes first so that the stream constructor's super call reads it before this
		// class reads the name.
		super.serialize(dataStream);
		dataStream.writeName(myParameterName);
		dataStream.writeBoolean(myIsAssertion);
	}

	@Nullable
	public String getParameterName()
	{
		return myParameterName;
	}

	public boolean isAssertion()
	{
		return myIsAssertion;
	}
}
