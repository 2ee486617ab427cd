// Stand-in for the JavaScript language core: a type that a stub keeps as its text.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

public record JSStubElementTypeHolder(String getSerializedTypeString) {
  public static JSStubElementTypeHolder fromJSType(JSType type) {
    return type == null ? null : new JSStubElementTypeHolder(type.getTypeText());
  }

  public static JSStubElementTypeHolder fromDataStream(StubInputStream dataStream) throws IOException {
    return new JSStubElementTypeHolder(dataStream.readNameString());
  }

  public static void serialize(JSStubElementTypeHolder holder, StubOutputStream dataStream) throws IOException {
    dataStream.writeName(holder.getSerializedTypeString());
  }
}
