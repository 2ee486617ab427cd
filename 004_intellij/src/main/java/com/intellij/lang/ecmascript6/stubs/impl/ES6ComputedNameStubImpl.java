/*
 * Stub for a computed property name. It keeps whether the expression is a numeric literal as a
 * flag bit, plus two nullable strings: the expression as a property name and as a reference name.
 * Both values are taken from PSI when built, or read from a stream. serialize writes them after
 * the base data in the same order the stream constructor reads them back.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.ecmascript6.psi.impl.ES6ComputedNameImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ComputedNameStub;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6ComputedNameStubImpl extends JSStubBase<ES6ComputedName> implements ES6ComputedNameStub
{
	private static final BooleanStructureElement IS_EXPRESSION_NUMERIC_LITERAL = new BooleanStructureElement();

	/**
	 * The layout has a single element, so the flag int carries only the numeric-literal bit.
	 */
	private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IS_EXPRESSION_NUMERIC_LITERAL);
	@Nullable
	private final String myName;
	@Nullable
	private final String myRefName;

	public ES6ComputedNameStubImpl(
			final ES6ComputedName computedName,
			final StubElement element,
			@NotNull
			final IElementType elementType
	)
	{
		super(
				computedName,
				element,
				elementType,
				writeFlag(
						0,
						FLAGS_STRUCTURE,
						IS_EXPRESSION_NUMERIC_LITERAL,
						computedName.isExpressionNumericLiteral()
				)
		);

		// Either value may be null when the PSI cannot render the expression that way.
		myName = computedName.getExpressionAsPropertyName();
		myRefName = computedName.getExpressionAsReferenceName();
	}

	public ES6ComputedNameStubImpl(
			final StubInputStream stubInputStream,
			final StubElement stubElement, final IElementType elementType
	) throws IOException
	{
		super(stubInputStream, stubElement, elementType);
		// Read order must mirror serialize: the property name first, then the reference name;
		// swapping either side would exchange the two values.
		myName = stubInputStream.readNameString();
		myRefName = stubInputStream.readNameString();
	}

	@Nullable
	@Override
	public String getExpressionAsPropertyName()
	{
		return myName;
	}

	@Nullable
	@Override
	public String getExpressionAsReferenceName()
	{
		return myRefName;
	}

	@Override
	public boolean isExpressionNumericLiteral()
	{
		// Read from the flag int that the base stub restored from PSI or from the stream.
		return readFlag(IS_EXPRESSION_NUMERIC_LITERAL);
	}

	@Override
	public ES6ComputedName createPsi()
	{
		return new ES6ComputedNameImpl(this);
	}

	@Override
	public void serialize(final StubOutputStream dataStream) throws IOException
	{
		super.serialize(dataStream);
		dataStream.writeName(myName);
		dataStream.writeName(myRefName);
	}

	@Override
	protected @NotNull FlagsStructure getFlagsStructure()
	{
		return FLAGS_STRUCTURE;
	}
}
