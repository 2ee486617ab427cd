/*
 * Builds and restores the stub for a JavaScript definition expression, which packs four booleans
 * into the flags int and may also carry an indexing-data structure. When the stub is built from
 * PSI, the static initFromPsi computes the flags before the super constructor runs. It also hands
 * the converted indexing data back through a Ref, and the constructor stores that value. When the
 * stub is read from a stream, HAS_INDEXING_DATA_FLAG decides whether an indexing structure follows
 * the base data, and serialize writes the structure under the same condition. index adds entries
 * from that structure after the base indexing.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.impl.JSDefinitionExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSDefinitionExpressionStub;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDefinitionExpressionStubImpl extends JSQualifiedObjectStubBase<JSDefinitionExpression> implements JSDefinitionExpressionStub {
  private static final BooleanStructureElement IS_DECLARATION = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_INDEXING_DATA_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement KEEPS_INITIALIZER_STUB_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_UNDER_CONDITION = new BooleanStructureElement();

  /**
   * Appends the four flags to the base class's flags structure; getFlagsStructure returns this so
   * readFlag and writeFlag can find these flags next to the inherited ones.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE, IS_DECLARATION, HAS_INDEXING_DATA_FLAG,
                       KEEPS_INITIALIZER_STUB_FLAG, IS_UNDER_CONDITION);

  /**
   * Null when the PSI had no indexing data or only empty data; for stubs built from PSI it is
   * non-null exactly when HAS_INDEXING_DATA_FLAG is set.
   */
  @Nullable
  private final JSElementIndexingDataStructure myIndexingDataStructure;

  public JSDefinitionExpressionStubImpl(final JSDefinitionExpression psi, final StubElement parent) {
    // Supplies an empty Ref for initFromPsi to fill.
    this(psi, parent, Ref.create());
  }

  /**
   * The Ref exists because no code can run before super() in a constructor, so initFromPsi,
   * evaluated as a super argument, has to pass the structure out through it.
   */
  public JSDefinitionExpressionStubImpl(final JSDefinitionExpression psi,
                                        final StubElement parent,
                                        final Ref<JSElementIndexingDataStructure> indexingDataStructureRef) {
    super(psi, parent, JSElementTypesImpl.DEFINITION_EXPRESSION, initFromPsi(psi, indexingDataStructureRef));
    // Read after super returns, by which point initFromPsi has already set the Ref.
    myIndexingDataStructure = indexingDataStructureRef.get();
  }

  /**
   * Static because it runs as an argument to the super constructor, before the instance exists; it
   * fills the Ref as a side effect.
   */
  private static int initFromPsi(final JSDefinitionExpression psi, final Ref<JSElementIndexingDataStructure> indexingDataStructureRef) {
    int flags = 0;

    final JSElementIndexingData indexingData = psi.getIndexingData();
    // Empty data is treated like absent data, so an empty structure is never stored or serialized.
    indexingDataStructureRef.set((indexingData == null || indexingData.isEmpty())
                                 ? null
                                 : indexingData.toStructure());
    
    flags = writeFlag(flags, FLAGS_STRUCTURE, IS_DECLARATION, psi.isDeclaration());
    // Has to come after the Ref is set: empty indexing data leaves the Ref null, which writes this
    // flag as false.
    flags = writeFlag(flags, FLAGS_STRUCTURE, HAS_INDEXING_DATA_FLAG, !indexingDataStructureRef.isNull());
    flags = writeFlag(flags, FLAGS_STRUCTURE, KEEPS_INITIALIZER_STUB_FLAG, JSStubIndexingUtils.keepsInitializerStub(psi));
    flags = writeFlag(flags, FLAGS_STRUCTURE, IS_UNDER_CONDITION, psi.isUnderCondition());

    return flags;
  }

  public JSDefinitionExpressionStubImpl(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.DEFINITION_EXPRESSION);
    // The flags are already restored by the super constructor, so the flag tells whether a
    // serialized structure follows in the stream.
    myIndexingDataStructure = readFlag(HAS_INDEXING_DATA_FLAG)
                              ? JSElementIndexingDataStructureImpl.deserialize(dataStream)
                              : null;
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);

    // Mirrors the read in the stream constructor and runs after super.serialize, so the write
    // order matches the read order.
    if (readFlag(HAS_INDEXING_DATA_FLAG)) {
      JSElementIndexingDataStructureImpl.serialize(myIndexingDataStructure, dataStream);
    }
  }

  @Override
  public void index(@NotNull final IndexSink sink) {
    super.index(sink);
    JSElementIndexingDataStructureImpl.index(this, sink);
  }

  @Override
  public JSDefinitionExpression createPsi() {
    return new JSDefinitionExpressionImpl(this);
  }

  @Nullable
  @Override
  public JSElementIndexingDataStructure getIndexingDataStructure() {
    return myIndexingDataStructure;
  }

  public boolean isDeclaration() {
    return readFlag(IS_DECLARATION);
  }

  public boolean keepsInitializerStub() {
    return readFlag(KEEPS_INITIALIZER_STUB_FLAG);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  /**
   * Definition expression stubs always report that they are not exported.
   */
  @Override
  public boolean isExported() {
    return false;
  }

  @Override
  public boolean isExportedWithDefault() {
    return false;
  }

  public boolean isUnderCondition() {
    return readFlag(IS_UNDER_CONDITION);
  }
}
