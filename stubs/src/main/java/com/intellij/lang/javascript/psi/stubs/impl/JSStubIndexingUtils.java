// Stand-in for the JavaScript language core: helpers of stub indexing.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.util.JSTreeUtil;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.stubs.StubElementRegistryService;

public final class JSStubIndexingUtils {
  /**
   * Whether the value given to the element gets a stub of its own: a variable's own initializer, or
   * the right side of the assignment that a definition is the target of.
   */
  public static boolean keepsInitializerStub(JSElement element) {
    ASTNode node = element.getNode();
    if (node == null || element instanceof JSVariable var && !var.hasOwnInitializer()) return false;
    ASTNode initializer = JSTreeUtil.getInitializerNode(element instanceof JSVariable ? node : node.getTreeParent());
    return initializer != null && isInStubTree(initializer);
  }

  /** Whether the node is of a kind that gets a stub here. */
  public static boolean isInStubTree(ASTNode node) {
    StubElementFactory<?, ?> factory = StubElementRegistryService.getInstance().getStubFactory(node.getElementType());
    return factory != null && factory.shouldCreateStub(node);
  }

  public static boolean isInStubTree(JSElement element) {
    return element != null && element.getNode() != null && isInStubTree(element.getNode());
  }
}
