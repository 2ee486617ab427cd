/*
 * Stub for a TypeScript typeof type that stores only the referenced text. It extends StubBase
 * directly, so the single name written by serialize is the only data this stub puts in the stream.
 * The element constructor copies the text from the PSI, and the stream constructor reads it back
 * with readNameString.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeofType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeofTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeofTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptTypeofTypeStubImpl extends StubBase<TypeScriptTypeofType> implements TypeScriptTypeofTypeStub {

	private final String myReferenceText;

	public TypeScriptTypeofTypeStubImpl(final TypeScriptTypeofType element, final StubElement parent, final IElementType elementType) {
		super(parent, elementType);
		myReferenceText = element.getReferenceText();
	}

	public TypeScriptTypeofTypeStubImpl(@NotNull final StubInputStream dataStream, final StubElement parent, @NotNull final IElementType elementType) throws IOException {
		super(parent, elementType);
		// Only the name is read, matching serialize, which writes nothing else.
		myReferenceText = dataStream.readNameString();
	}

	@Override
	public TypeScriptTypeofType createPsi() {
		// The PSI is always created with TYPEOF_TYPE, whatever element type the stub was given.
		return new TypeScriptTypeofTypeImpl(this, TypeScriptElementTypes.TYPEOF_TYPE);
	}

	/**
	 * Produces no index entries.
	 */
	public void index(@NotNull final IndexSink sink) {
	}

	public void serialize(final StubOutputStream dataStream) throws IOException {
		dataStream.writeName(myReferenceText);
	}

	/**
	 * May be null, since the value comes unchecked from getReferenceText or readNameString.
	 */
	@Nullable
	@Override
	public String getReferenceText() {
		return myReferenceText;
	}
}
