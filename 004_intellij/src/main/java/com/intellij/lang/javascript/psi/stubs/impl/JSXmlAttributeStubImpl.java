/*
 * Stub for an XML attribute in JavaScript code that may carry extra indexing data, kept as a
 * structure together with one flag saying whether that structure exists. When built from PSI, the
 * data is taken from the attribute and the flag is set if it is non-null. When read from a stream,
 * the flag decides whether the structure follows the base data. serialize and the stream
 * constructor handle the parts in the same order, and index passes the structure to the sink after
 * the base class has indexed.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeImpl;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementProviderStub;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSXmlAttributeStubImpl extends JSStubBase<JSXmlAttributeImpl> implements XmlAttributeStub<JSXmlAttributeImpl>,
                                                                                            JSImplicitElementProviderStub<JSXmlAttributeImpl> {
  private static final BooleanStructureElement HAS_INDEXING_DATA_FLAG = JSPossiblyStoredStubImpl.HAS_INDEXING_DATA_FLAG;
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(HAS_INDEXING_DATA_FLAG);

  /**
   * not-null when (myFlags & HAS_INDEXING_DATA_FLAG) != 0
   */
  @Nullable private final JSElementIndexingDataStructure myIndexingDataStructure;

  public JSXmlAttributeStubImpl(JSXmlAttributeImpl psi, StubElement parent, @NotNull IElementType elementType) {
    // A fresh Ref lets initFromPsi hand back the structure as well as the flags, because the flags
    // are computed inside the super call, before any field can be assigned.
    this(psi, parent, elementType, Ref.create());
  }

  private JSXmlAttributeStubImpl(JSXmlAttributeImpl psi, StubElement parent, @NotNull IElementType elementType,
                                 Ref<JSElementIndexingDataStructure> indexingDataStructureRef) {
    super(psi, parent, elementType, initFromPsi(psi, indexingDataStructureRef));
    myIndexingDataStructure = indexingDataStructureRef.get();
  }

  /**
   * Puts the converted indexing data in ref, or null when the attribute has none. It then returns
   * a flag word in which only HAS_INDEXING_DATA_FLAG is set or cleared to match.
   */
  private static int initFromPsi(JSXmlAttributeImpl psi, Ref<JSElementIndexingDataStructure> ref) {
    JSElementIndexingData indexingData = psi.getIndexingData();
    ref.set(indexingData == null ? null : indexingData.toStructure());
    return writeFlag(0, FLAGS_STRUCTURE, HAS_INDEXING_DATA_FLAG, !ref.isNull());
  }

  public JSXmlAttributeStubImpl(final StubInputStream dataStream, final StubElement parentStub, final IElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
    // Read after the base class has consumed its part of the stream, in the same order that
    // serialize writes the parts.
    myIndexingDataStructure = readFlag(HAS_INDEXING_DATA_FLAG) ? JSElementIndexingDataStructureImpl.deserialize(dataStream) : null;
  }

  @Override
  public JSXmlAttributeImpl createPsi() {
    return new JSXmlAttributeImpl(this, JSElementTypes.XML_ATTRIBUTE);
  }

  @Override
  public void serialize(@NotNull final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Written only when the flag is set, so by the rule on myIndexingDataStructure the field is
    // non-null here.
    if (readFlag(HAS_INDEXING_DATA_FLAG)) JSElementIndexingDataStructureImpl.serialize(myIndexingDataStructure, dataStream);
  }

  @Override
  public void index(final @NotNull IndexSink sink) {
    super.index(sink);
    JSElementIndexingDataStructureImpl.index(this, sink);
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
