// Stand-in for the JavaScript language core: the base of extends and implements list stubs, which keep
// the texts of their references.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;

public abstract class JSReferenceListStubBase<T extends JSReferenceList> extends JSStubBase<T> implements JSReferenceListStub<T> {
  private final String[] myReferenceTexts;

  protected JSReferenceListStubBase(T psi, StubElement parent, IElementType elementType) {
    super(psi, parent, elementType);
    String[] texts = psi.getReferenceTexts();
    myReferenceTexts = texts == null ? new String[0] : texts;
  }

  protected JSReferenceListStubBase(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    String[] texts = new String[DataInputOutputUtil.readINT(dataStream)];
    for (int i = 0; i < texts.length; i++) texts[i] = dataStream.readNameString();
    myReferenceTexts = texts;
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    DataInputOutputUtil.writeINT(dataStream, myReferenceTexts.length);
    for (String text : myReferenceTexts) dataStream.writeName(text);
  }

  @Override
  public String[] getReferenceTexts() {
    return myReferenceTexts;
  }
}
