/*
 * Stub for a reference list that stores its reference texts as a counted array. serialize writes
 * the base state, then the number of names, then each name, and the stream constructor reads them
 * in that order. The element type comes from the caller, so one class serves lists of different
 * types.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSReferenceListImpl;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub for an extends or implements list; it keeps the referenced names as written, so class
 * stubs can index their supertypes without the PSI.
 */
public final class JSReferenceListStubImpl extends JSStubBase<JSReferenceList> implements JSReferenceListStub<JSReferenceList> {
  private final String @NotNull [] myReferenceTexts;

  public JSReferenceListStubImpl(JSReferenceList psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
    String[] texts = psi.getReferenceTexts();
    // A null array from the PSI becomes an empty one, so getReferenceTexts never returns null.
    // Such a list is written as count 0 and reads back as an empty array, the same as a list with
    // no references.
    myReferenceTexts = texts != null ? texts : new String[0];
  }

  public JSReferenceListStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull IElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
    // Read in the order serialize writes: the count, then each name.
    myReferenceTexts = new String[DataInputOutputUtil.readINT(dataStream)];
    for (int i = 0; i < myReferenceTexts.length; i++) {
      myReferenceTexts[i] = dataStream.readNameString();
    }
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // The count goes first so the reader can size its array before reading any names. Example: a
    // list of A and B writes 2, then A, then B.
    DataInputOutputUtil.writeINT(dataStream, myReferenceTexts.length);
    for (String text : myReferenceTexts) {
      dataStream.writeName(text);
    }
  }

  @Override
  public String @NotNull [] getReferenceTexts() {
    // Returns the stored array itself, so a caller that changes its slots changes the stub's data.
    return myReferenceTexts;
  }

  @Override
  public JSReferenceList createPsi() {
    return new JSReferenceListImpl(this);
  }
}
