/*
 * Stub for an ES6 class, built either from PSI or by reading a stub stream. Two extra booleans
 * (indexing data present, block scope) are packed into the base stub's flag int. Building from PSI
 * computes those bits and captures the indexing data before the base constructor runs. serialize
 * writes the base data first and then the indexing data only when its flag is set. The stream
 * constructor reads them back in that same order, and index feeds that data to the index sink
 * after the base entries.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementProviderStub;
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil;
import com.intellij.lang.javascript.psi.stubs.impl.JSClassStubBase;
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataStructureImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSPossiblyStoredStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSQualifiedObjectStubBase;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ClassStubImpl extends JSClassStubBase<ES6Class> implements ES6ClassStub, JSImplicitElementProviderStub<ES6Class>
{
	@Nullable
	private final JSElementIndexingDataStructure myIndexingData;

	/**
	 * Reuses the possibly-stored stub's flag element rather than a new one, so this stub has the
	 * same indexing-data flag as other stubs that use it.
	 */
	private static final BooleanStructureElement HAS_INDEXING_DATA_FLAG = JSPossiblyStoredStubImpl.HAS_INDEXING_DATA_FLAG;
	private static final BooleanStructureElement HAS_BLOCK_SCOPE_FLAG = new BooleanStructureElement();

	/**
	 * Appends two booleans to the qualified-object base layout; getFlagsStructure returns it so
	 * readFlag and writeFlag locate these bits.
	 */
	protected static final FlagsStructure FLAGS_STRUCTURE =
			new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE, HAS_INDEXING_DATA_FLAG, HAS_BLOCK_SCOPE_FLAG);

	public ES6ClassStubImpl(
			final ES6Class psi,
			final StubElement parent,
			JSElementType<ES6Class> elementType
	)
	{
		// Starts with an empty Ref that initFromPsi fills during the super call, because a field
		// cannot be assigned before super returns.
		this(psi, parent, elementType, Ref.create());
	}

	public ES6ClassStubImpl(
			final ES6Class psi,
			final StubElement parent,
			JSElementType<ES6Class> elementType,
			Ref<JSElementIndexingDataStructure> indexingDataStructureRef
	)
	{
		// initFromPsi runs as an argument to super, so the Ref is already set when the next line
		// copies it into the field.
		super(psi, parent, elementType, initFromPsi(psi, indexingDataStructureRef));
		myIndexingData = indexingDataStructureRef.get();
	}

	private static int initFromPsi(final ES6Class psi, Ref<JSElementIndexingDataStructure> indexingDataStructureRef)
	{
		final JSElementIndexingData elementIndexingData = psi.getIndexingData();
		// Null or empty indexing data is stored as null, which clears the flag below, so nothing
		// extra is serialized.
		indexingDataStructureRef.set(elementIndexingData != null && !elementIndexingData.isEmpty() ? elementIndexingData.toStructure() : null);
		// Each writeFlag sets one bit on a zero value and OR merges them; with data present and
		// block scope, both bits end up set in the returned int.
		return writeFlag(0, FLAGS_STRUCTURE, HAS_INDEXING_DATA_FLAG, !indexingDataStructureRef.isNull()) |
				writeFlag(0, FLAGS_STRUCTURE, HAS_BLOCK_SCOPE_FLAG, psi.hasBlockScope());
	}

	public ES6ClassStubImpl(
			final StubInputStream dataStream,
			final StubElement parentStub, final JSElementType<ES6Class> elementType
	) throws IOException
	{
		super(dataStream, parentStub, elementType);
		// Must run after super has consumed the base data, matching the order serialize writes;
		// absent data stays null.
		myIndexingData = readFlag(HAS_INDEXING_DATA_FLAG) ?
				JSElementIndexingDataStructureImpl.deserialize(dataStream) : null;
	}

	@Override
	public boolean isInterface()
	{
		return false;
	}

	@Override
	public ES6Class createPsi()
	{
		return new ES6ClassImpl(this, JSElementTypesImpl.CLASS);
	}

	@Override
	public void index(@NotNull final IndexSink sink)
	{
		super.index(sink);
		JSElementIndexingDataStructureImpl.index(this, sink);
	}

	@Override
	protected boolean doIndexQualifiedName()
	{
		return true;
	}

	@Override
	public void serialize(final StubOutputStream dataStream) throws IOException
	{
		super.serialize(dataStream);
		// The same flag gates reading in the stream constructor, keeping writer and reader aligned
		// on the stream.
		if(readFlag(HAS_INDEXING_DATA_FLAG))
		{
			JSElementIndexingDataStructureImpl.serialize(myIndexingData, dataStream);
		}
	}

	@Override
	protected boolean doIndexForGlobalQualifiedNameIndex()
	{
		// Block-scoped classes and classes outside the global namespace stay out of the global
		// qualified-name index.
		return !hasBlockScope() && BackendStubTreeUtil.isFromGlobalNamespace(this);
	}

	@Override
	public @Nullable JSElementIndexingDataStructure getIndexingDataStructure()
	{
		return myIndexingData;
	}

	@Override
	protected @NotNull FlagsStructure getFlagsStructure()
	{
		return FLAGS_STRUCTURE;
	}

	public boolean hasBlockScope()
	{
		return readFlag(HAS_BLOCK_SCOPE_FLAG);
	}
}
