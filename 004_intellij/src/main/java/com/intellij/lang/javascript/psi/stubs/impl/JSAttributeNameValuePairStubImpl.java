/*
 * Stub for a named attribute argument. It adds one nullable string value to the name kept by
 * JSNamedObjectStubBase. The value comes from psi.getSimpleValue, from the stub stream, or from
 * the obsolete explicit constructor. serialize writes the value after the base data, which matches
 * the order in which the stream constructor reads it.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSAttributeNameValuePairImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeNameValuePairStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSAttributeNameValuePairStubImpl extends JSNamedObjectStubBase<JSAttributeNameValuePair>  implements JSAttributeNameValuePairStub {
  /**
   * Null when getSimpleValue returns null or when the obsolete constructor is given null.
   */
  @Nullable private final String myValue;

  public JSAttributeNameValuePairStubImpl(StubInputStream dataStream,
                                          StubElement parentStub,
                                          @NotNull JSElementType<JSAttributeNameValuePair> type) throws IOException {
    super(dataStream, parentStub, type);
    myValue = dataStream.readNameString();
  }

  public JSAttributeNameValuePairStubImpl(JSAttributeNameValuePair psi, StubElement parentStub, @NotNull JSElementType<JSAttributeNameValuePair> type) {
    // This stub keeps no flags of its own, so the base receives 0.
    super(psi, parentStub, type, 0);
    myValue = psi.getSimpleValue();
  }

  @ApiStatus.Obsolete
  public JSAttributeNameValuePairStubImpl(String name, @Nullable String value, StubElement parentStub) {
    // Fixes the element type to ATTRIBUTE_NAME_VALUE_PAIR, while the other constructors take it as
    // a parameter.
    super(name, parentStub, JSElementTypes.ATTRIBUTE_NAME_VALUE_PAIR, 0);
    myValue = value;
  }

  @Override
  public JSAttributeNameValuePair createPsi() {
    return new JSAttributeNameValuePairImpl(this);
  }

  @Nullable
  public String getValue() {
    return myValue;
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myValue);
  }
}
