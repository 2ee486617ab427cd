/*
 * Stub for embedded JavaScript content that carries no data of its own. Both constructors pass
 * only the parent and type, serialize writes nothing and index records nothing. createPsi builds
 * JSEmbeddedContentImpl over this stub with the stub's element type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.impl.JSEmbeddedContentImpl;
import com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JSEmbeddedContentStubImpl extends StubBase<JSEmbeddedContent> implements JSEmbeddedContentStub {

  public JSEmbeddedContentStubImpl(final JSEmbeddedContent psi, final StubElement parent, final IElementType type) {
    super(parent, type);
  }

  /**
   * Reads nothing from the stream, matching the empty serialize; reading here would misalign the
   * stubs that follow.
   */
  public JSEmbeddedContentStubImpl(final StubInputStream dataStream, final StubElement parent, final IElementType type) {
    super(parent, type);
  }

  @Override
  public JSEmbeddedContent createPsi() {
    return new JSEmbeddedContentImpl(this, getElementType());
  }

  public void index(@NotNull IndexSink sink) {
  }

  public void serialize(final StubOutputStream dataStream) throws IOException {
  }
}
