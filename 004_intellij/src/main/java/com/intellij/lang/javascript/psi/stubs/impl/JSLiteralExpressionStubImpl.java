/*
 * Stub for a literal expression that keeps the literal's significant value string as its only
 * extra state. The string is written after the superclass data and read back in the same order.
 * During indexing, a non-empty value is added to JSLazyIndexedPackagesIndex when the literal's
 * parent stub is a call expression flagged as a require call.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSCallExpressionStub;
import com.intellij.lang.javascript.psi.stubs.JSLazyIndexedPackagesIndex;
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLiteralExpressionStubImpl extends JSPossiblyStoredStubImpl<JSLiteralExpression> implements JSLiteralExpressionStub {
  /**
   * May be null; it is written with writeName and read with readNameString, so null and strings
   * round-trip through the same name encoding.
   */
  private final @Nullable String mySignificantValue;

  public JSLiteralExpressionStubImpl(JSLiteralExpression psi, StubElement parent) {
    this(psi, parent, JSElementTypes.LITERAL_EXPRESSION);
  }

  protected JSLiteralExpressionStubImpl(JSLiteralExpression psi, StubElement parent, IElementType type) {
    // A flags value of 0 adds no literal-specific bits; the value is taken from psi after the
    // superclass has stored its part.
    super(psi, parent, type, 0);
    mySignificantValue = psi.getSignificantValue();
  }

  public JSLiteralExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    this(dataStream, parentStub, JSElementTypes.LITERAL_EXPRESSION);
  }

  public JSLiteralExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub, IElementType type) throws IOException {
    super(dataStream, parentStub, type);
    // Read after the superclass fields to mirror serialize, where the name is written last.
    mySignificantValue = dataStream.readNameString();
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Writes through the public getter, so a subclass that overrides getSignificantValue controls
    // what is stored.
    dataStream.writeName(getSignificantValue());
  }

  @Override
  public JSLiteralExpression createPsi() {
    return new JSLiteralExpressionImpl(this);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    StubElement stub = getParentStub();
    // Only the direct parent stub is checked; a literal nested deeper inside a require call is not
    // indexed here.
    if (stub instanceof JSCallExpressionStub) {
      if (((JSCallExpressionStub)stub).isRequireCall()) {
        String value = getSignificantValue();
        // isEmpty treats both null and "" as empty, so a literal without a usable value adds
        // nothing to the index.
        if (!StringUtil.isEmpty(value)) {
          JSLazyIndexedPackagesIndex.index(sink, value);
        }
      }
    }
  }

  @Override
  public @Nullable String getSignificantValue() {
    return mySignificantValue;
  }
}
