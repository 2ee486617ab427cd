/*
 * Holds the stub for a decorator: its name plus optional indexing data, built either from PSI or
 * read back from a stub stream. One flag bit records whether indexing data is present. serialize
 * writes the name and then the optional data, the same order the stream constructor reads them, so
 * changing either one requires changing both. index adds entries from that data after the base
 * indexing.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.typescript.psi.impl.ES6DecoratorImpl;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6DecoratorStubImpl extends JSStubBase<ES6Decorator> implements ES6DecoratorStub {
  /**
   * Null when the PSI had no indexing data or only empty data.
   */
  @Nullable private final JSElementIndexingDataStructure myIndexingData;
  @Nullable private final String myDecoratorName;
  private static final BooleanStructureElement HAS_INDEXING_DATA_FLAG = JSPossiblyStoredStubImpl.HAS_INDEXING_DATA_FLAG;
  /**
   * Appends the indexing-data bit to the flag layout inherited from JSNamedObjectStubBase.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSNamedObjectStubBase.FLAGS_STRUCTURE, new FlagsStructureElement[]{HAS_INDEXING_DATA_FLAG});

  public ES6DecoratorStubImpl(ES6Decorator psi, StubElement parent) {
    // A Ref is needed because initFromPsi runs inside the super(...) argument list, before fields
    // can be assigned, and it must hand the converted data back out.
    this(psi, parent, Ref.create());

  }

  private ES6DecoratorStubImpl(ES6Decorator psi, StubElement parent, Ref<JSElementIndexingDataStructure> indexingDataRef) {
    super(psi, parent, JSElementTypes.ES6_DECORATOR, initFromPsi(psi, indexingDataRef));
    // Picks up the value that initFromPsi stored while the super constructor's arguments were
    // being computed.
    myIndexingData = indexingDataRef.get();
    myDecoratorName = psi.getDecoratorName();
  }



  private static int initFromPsi(final ES6Decorator psi, Ref<JSElementIndexingDataStructure> ref) {
    final JSElementIndexingData indexingData = psi.getIndexingData();
    // Empty data is stored as null, so the flag below is false and nothing is serialized for it.
    ref.set(indexingData != null && !indexingData.isEmpty() ? indexingData.toStructure() : null);
    // Starting from 0, sets only the indexing-data bit, to true exactly when the Ref holds data.
    return writeFlag(0, FLAGS_STRUCTURE, HAS_INDEXING_DATA_FLAG, !ref.isNull());
  }

  public ES6DecoratorStubImpl(StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.ES6_DECORATOR);
    myDecoratorName = dataStream.readNameString();
    // The flags were restored by the super constructor, so the flag can decide whether a data
    // block follows the name.
    this.myIndexingData = readFlag(HAS_INDEXING_DATA_FLAG) ? JSElementIndexingDataStructureImpl.deserialize(dataStream) : null;
  }

  @Override
  public ES6Decorator createPsi() {
    return new ES6DecoratorImpl(this);
  }

  @Override
  @Nullable
  public JSElementIndexingDataStructure getIndexingDataStructure() {
    return myIndexingData;
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(this.myDecoratorName);
    // The flag is set exactly when data was kept, so the data block is written only when the
    // reading constructor will expect it.
    if (readFlag(HAS_INDEXING_DATA_FLAG)) {
      JSElementIndexingDataStructureImpl.serialize(myIndexingData, dataStream);
    }
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public void index(@NotNull final IndexSink sink) {
    super.index(sink);
    JSElementIndexingDataStructureImpl.index(this, sink);
  }

  @Nullable
  public String getDecoratorName() {
    return myDecoratorName;
  }
}
