/*
 * Stores a JavaScript property as a stub, keeping three booleans in the inherited flag word:
 * whether indexing data is kept, whether the key is numeric, and whether the property is
 * shorthand. A stub is built either from the PSI element, where initFromPsi computes the flags and
 * captures the indexing data, or from a stub stream, where the stored flag tells whether an
 * indexing-data block follows. serialize writes that same optional block after the base data, so
 * the read and write orders must match. index runs the base indexing first and then indexes the
 * stored indexing data.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.impl.JSPropertyImpl;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSPropertyStubImpl extends JSQualifiedObjectStubBase<JSProperty> implements JSPropertyStub {
  private static final BooleanStructureElement HAS_INDEXING_DATA_FLAG = JSPossiblyStoredStubImpl.HAS_INDEXING_DATA_FLAG;
  private static final BooleanStructureElement IS_NUMERIC_KEY = new BooleanStructureElement();
  private static final BooleanStructureElement IS_SHORTHAND = new BooleanStructureElement();
  
  /**
   * Combines the base class's flag layout with these three flags; getFlagsStructure returns it so
   * that readFlag and writeFlag can locate each flag.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE, new FlagsStructureElement[]{HAS_INDEXING_DATA_FLAG, IS_NUMERIC_KEY, IS_SHORTHAND});
  
  @Nullable
  private final JSElementIndexingDataStructure myIndexingData;

  public JSPropertyStubImpl(JSProperty psi, StubElement parentStub, JSElementType<JSProperty> type, int childFlags) {
    // The empty Ref lets initFromPsi hand back the indexing structure while it computes the flags
    // passed to super, since the field can only be assigned after the super call.
    this(psi, parentStub, type, childFlags, Ref.create());
  }

  private JSPropertyStubImpl(JSProperty psi,
                             StubElement parentStub,
                             JSElementType<JSProperty> type,
                             int childFlags,
                             Ref<JSElementIndexingDataStructure> indexingDataStructureRef) {
    super(psi, parentStub, type, initFromPsi(psi, childFlags, indexingDataStructureRef));
    myIndexingData = indexingDataStructureRef.get();
  }

  private static int initFromPsi(JSProperty psi, int flags, Ref<JSElementIndexingDataStructure> indexingDataStructureRef) {
    JSElementIndexingData indexingData = psi.getIndexingData();
    
    // Missing or empty indexing data becomes null, so the flag below stays false and nothing extra
    // is written for this stub.
    indexingDataStructureRef.set(indexingData == null || indexingData.isEmpty() ? null : indexingData.toStructure());
    
    flags = writeFlag(flags, FLAGS_STRUCTURE, HAS_INDEXING_DATA_FLAG, !indexingDataStructureRef.isNull());
    flags = writeFlag(flags, FLAGS_STRUCTURE, IS_NUMERIC_KEY, psi.isNumericKey());
    flags = writeFlag(flags, FLAGS_STRUCTURE, IS_SHORTHAND, psi.isShorthanded());

    return flags;
  }

  public JSPropertyStubImpl(StubInputStream stream, StubElement parentStub, JSElementType<JSProperty> type) throws IOException {
    super(stream, parentStub, type);
    // Mirrors serialize: the base data is read first, then the structure, only when the flag says
    // one was written.
    myIndexingData = readFlag(HAS_INDEXING_DATA_FLAG) ? JSElementIndexingDataStructureImpl.deserialize(stream) : null;
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);

    // The flag was set only when the structure was non-null, so myIndexingData is present whenever
    // this branch runs.
    if (readFlag(HAS_INDEXING_DATA_FLAG)) {
      JSElementIndexingDataStructureImpl.serialize(myIndexingData, dataStream);
    }
  }

  @Override
  @NotNull
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public JSProperty createPsi() {
    return new JSPropertyImpl(this);
  }

  @Override
  @Nullable
  public JSElementIndexingDataStructure getIndexingDataStructure() {
    return myIndexingData;
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    JSElementIndexingDataStructureImpl.index(this, sink);
  }

  @Override
  public boolean isExported() {
    // Properties always report themselves as not exported, with or without default.
    return false;
  }

  @Override
  public boolean isExportedWithDefault() {
    return false;
  }

  public boolean isNumericKey() {
    return readFlag(IS_NUMERIC_KEY);
  }

  public boolean isShorthanded() {
    return readFlag(IS_SHORTHAND);
  }
}
