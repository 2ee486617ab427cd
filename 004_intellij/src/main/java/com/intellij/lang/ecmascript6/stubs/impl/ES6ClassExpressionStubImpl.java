/*
 * Stub for a class expression that reuses the parent class stub's construction from PSI or from a
 * stream, its flags, its indexing data and its serialization. It differs only in the PSI it
 * rebuilds.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassExpressionImpl;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class ES6ClassExpressionStubImpl extends ES6ClassStubImpl
{

	public ES6ClassExpressionStubImpl(
			final ES6Class psi,
			final StubElement parent,
			JSElementType<ES6Class> elementType
	)
	{
		super(psi, parent, elementType);
	}

	public ES6ClassExpressionStubImpl(
			final StubInputStream dataStream,
			final StubElement parentStub, final JSElementType<ES6Class> elementType
	) throws IOException
	{
		super(dataStream, parentStub, elementType);
	}

	@Override
	public ES6Class createPsi()
	{
		// Passes the class-expression element type instead of the CLASS type the parent's
		// createPsi uses, so the rebuilt PSI is a class expression.
		return new ES6ClassExpressionImpl(this, JSElementTypesImpl.CLASS_EXPRESSION);
	}
}
