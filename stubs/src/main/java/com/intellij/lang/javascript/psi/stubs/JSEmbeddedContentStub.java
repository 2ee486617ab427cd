// Stand-in for the JavaScript language core: the stub of embedded script code.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSEmbeddedContent;

public interface JSEmbeddedContentStub extends JSStubElement<JSEmbeddedContent> {
}
