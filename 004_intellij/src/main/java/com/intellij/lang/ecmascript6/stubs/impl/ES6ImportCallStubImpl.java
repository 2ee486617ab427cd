/*
 * Stub for an import call element that keeps only the call's reference text. It is built either
 * from the PSI element or read back from a stub stream, and the read order must match what
 * serialize writes: base data first, then the name. During indexing the text is unquoted and
 * recorded as a used remote module.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportCallImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportCallStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.stubs.JSUsedRemoteModulesIndex;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6ImportCallStubImpl extends JSStubBase<ES6ImportCall> implements ES6ImportCallStub {
  /**
   * Raw reference text as the PSI returns it, possibly null and still quoted; quotes are stripped
   * only while indexing.
   */
  @Nullable
  private final String myReferencedText;

  public ES6ImportCallStubImpl(ES6ImportCall psi, StubElement parent) {
    super(psi, parent, JSElementTypes.IMPORT_CALL);

    myReferencedText = psi.getReferenceText();
  }

  public ES6ImportCallStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.IMPORT_CALL);

    // Read after the base constructor has consumed its data, matching serialize, which writes the
    // base data before this name.
    myReferencedText = dataStream.readNameString();
  }

  @Override
  public ES6ImportCall createPsi() {
    return new ES6ImportCallImpl(this);
  }

  @Nullable
  @Override
  public String getReferenceText() {
    return myReferencedText;
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);

    String referenceText = getReferenceText();
    // Without reference text nothing is added beyond what the base class indexes.
    if (referenceText != null) {
      // Keys are stored without quotes, so the text "'./util'" is indexed as ./util.
      referenceText = StringUtil.unquoteString(referenceText);
      JSUsedRemoteModulesIndex.index(sink, referenceText);
    }
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Must stay after super.serialize, because the reading constructor expects the name last.
    dataStream.writeName(myReferencedText);
  }
}
