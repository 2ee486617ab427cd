// Stand-in for the JavaScript language core: helpers of stub indexing.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.util.JSTreeUtil;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.stubs.StubElementRegistryService;

public final class JSStubIndexingUtils {
  /** Whether the variable's own initializer gets a stub of its own. */
  public static boolean keepsInitializerStub(JSVariable var) {
    ASTNode node = var.getNode();
    ASTNode initializer = node == null || !var.hasOwnInitializer() ? null : JSTreeUtil.getInitializerNode(node);
    if (initializer == null) return false;
    StubElementFactory<?, ?> factory = StubElementRegistryService.getInstance().getStubFactory(initializer.getElementType());
    return factory != null && factory.shouldCreateStub(initializer);
  }
}
