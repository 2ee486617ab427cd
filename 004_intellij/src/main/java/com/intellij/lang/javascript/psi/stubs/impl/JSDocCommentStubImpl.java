/*
 * Stub for a JSDoc comment that keeps no state beyond its base; both constructors fix the element
 * type to DOC_COMMENT, whether the stub is built from the PSI or read from a stream.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * Stub for a JSDoc comment; the tags it documents are its child stubs.
 */
public final class JSDocCommentStubImpl extends JSStubBase<JSDocComment> implements JSDocCommentStub {
  public JSDocCommentStubImpl(JSDocComment psi, StubElement parent) {
    super(psi, parent, JSElementTypesImpl.DOC_COMMENT);
  }

  public JSDocCommentStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    // This reads only what the base wrote, since this class serializes no fields of its own; a new
    // field would need a matching serialize override.
    super(dataStream, parentStub, JSElementTypesImpl.DOC_COMMENT);
  }

  @Override
  public JSDocComment createPsi() {
    return new JSDocCommentImpl(this);
  }
}
