// Stand-in for the JavaScript language core: the PSI of JSEmbeddedContent, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub;
import com.intellij.psi.tree.IElementType;

public class JSEmbeddedContentImpl extends JSStubElementImpl<JSEmbeddedContentStub> implements JSEmbeddedContent {
  public JSEmbeddedContentImpl(JSEmbeddedContentStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
