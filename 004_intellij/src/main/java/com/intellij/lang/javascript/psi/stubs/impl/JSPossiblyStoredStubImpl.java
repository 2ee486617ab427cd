/*
 * Base stub for elements that may carry extra indexing data; it stores that data only when some
 * exists. When built from PSI, initFromPsi asks the element for its indexing data, converts a
 * non-empty result to a structure, and sets HAS_INDEXING_DATA_FLAG to match. serialize writes the
 * structure after the inherited data only when the flag is set, and the stream constructor reads
 * it back under the same test, so the flag keeps the writer and reader in step. index adds the
 * structure's entries after the base class's own indexing.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementProviderStub;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSPossiblyStoredStubImpl<T extends JSImplicitElementProvider> extends JSStubBase<T>
                              implements JSImplicitElementProviderStub<T> {

  public static final BooleanStructureElement HAS_INDEXING_DATA_FLAG = new BooleanStructureElement();
  /**
   * This layout starts fresh instead of chaining onto a parent structure, so subclasses must chain
   * from it to keep HAS_INDEXING_DATA_FLAG.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(HAS_INDEXING_DATA_FLAG);

  // Ref<> is used to bypass final field assignment requirement after delegated ctor call
  @Nullable
  private final JSElementIndexingDataStructure myIndexingDataStructure;

  public JSPossiblyStoredStubImpl(T element, final StubElement parent, IElementType elementType, int flags) {
    // Each construction gets its own empty Ref; the static initFromPsi fills it while computing
    // the flags, and the private constructor then copies its value into the field.
    this(element, parent, elementType, flags, Ref.<JSElementIndexingDataStructure>create());
  }

  private JSPossiblyStoredStubImpl(T element,
                                   StubElement parent,
                                   IElementType elementType,
                                   int flags,
                                   Ref<JSElementIndexingDataStructure> indexingDataStructureRef) {
    super(element, parent, elementType, initFromPsi(element, flags, indexingDataStructureRef));
    myIndexingDataStructure = indexingDataStructureRef.get();
  }

  private static int initFromPsi(JSImplicitElementProvider element, int flags, Ref<JSElementIndexingDataStructure> indexingDataStructureRef) {
    JSElementIndexingData indexingData = element.getIndexingData();
    // Null data and empty data both end up as null, so an element without indexing data costs one
    // cleared bit and adds nothing to the stream.
    indexingDataStructureRef.set((indexingData == null || indexingData.isEmpty()) ? null : indexingData.toStructure());
    return writeFlag(flags, FLAGS_STRUCTURE, HAS_INDEXING_DATA_FLAG, !indexingDataStructureRef.isNull());
  }

  public JSPossiblyStoredStubImpl(StubInputStream dataStream, final StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // The structure is read right after the inherited data, matching the order in which serialize
    // wrote it.
    myIndexingDataStructure = readFlag(HAS_INDEXING_DATA_FLAG) ? JSElementIndexingDataStructureImpl.deserialize(dataStream) : null;
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    JSElementIndexingDataStructureImpl.index(this, sink);
  }

  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    if (readFlag(HAS_INDEXING_DATA_FLAG)) {
      JSElementIndexingDataStructureImpl.serialize(myIndexingDataStructure, dataStream);
    }
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public @Nullable JSElementIndexingDataStructure getIndexingDataStructure() {
    return myIndexingDataStructure;
  }
}
