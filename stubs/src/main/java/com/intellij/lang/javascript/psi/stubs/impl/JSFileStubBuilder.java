// Stand-in for the JavaScript language core: builds a JavaScript file's stub tree. There is no parser
// here, so the tree is the file's root stub with what the file says about itself.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.impl.JSFileBaseImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.stubs.StubElement;

public class JSFileStubBuilder implements StubBuilder {
  @Override
  public StubElement<?> buildStubTree(PsiFile file) {
    JSFile jsFile = (JSFile)file;
    JSFileCachedData data = jsFile instanceof JSFileBaseImpl base ? base.getCachedData() : new JSFileCachedData();
    for (FrameworkIndexingHandler handler : FrameworkIndexingHandler.getIndexingHandlers()) handler.processFile(jsFile, data);
    JSFileStubImpl stub = new JSFileStubImpl(jsFile.getNode() == null ? null : jsFile.getNode().getElementType().getLanguage(), data,
                                             jsFile.getReferencedPaths());
    stub.setPsi(jsFile);
    return stub;
  }
}
