// Stand-in for the JavaScript language core: a JavaScript stub, which writes and indexes itself.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

public interface JSStubElement<T extends JSElement> extends StubElement<T> {
  T createPsi();

  void serialize(StubOutputStream dataStream) throws IOException;

  void index(IndexSink sink);
}
