/*
 * Stub for one member of a reference list that keeps the member's reference text. Both
 * constructors fix the element type to EXTENDS_LIST_MEMBER, so a member read back from a stream
 * gets it too. The text is written after the base state and read back in that same order, and
 * createPsi builds the PSI on top of this stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSReferenceListMemberImpl;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListMemberStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

/**
 * Stub for one reference of an extends or implements list, keeping the reference as written.
 */
public final class JSReferenceListMemberStubImpl extends JSStubBase<JSReferenceListMember> implements JSReferenceListMemberStub {
  private final String myReferenceText;

  public JSReferenceListMemberStubImpl(JSReferenceListMember psi, StubElement parent) {
    super(psi, parent, JSElementTypesImpl.EXTENDS_LIST_MEMBER);
    myReferenceText = psi.getReferenceText();
  }

  public JSReferenceListMemberStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.EXTENDS_LIST_MEMBER);
    // Read right after the base state to mirror serialize, which writes the text as the last
    // value.
    myReferenceText = dataStream.readNameString();
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Written last, after the base state, so the stream constructor must read it last as well.
    dataStream.writeName(myReferenceText);
  }

  @Override
  public String getReferenceText() {
    return myReferenceText;
  }

  @Override
  public JSReferenceListMember createPsi() {
    return new JSReferenceListMemberImpl(this);
  }
}
