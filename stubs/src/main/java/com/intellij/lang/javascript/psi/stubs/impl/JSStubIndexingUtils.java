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

  /** Records that [destination] extends [base]; either missing records nothing. */
  public static void processExtendCall(com.intellij.lang.javascript.psi.JSNamespace destination, com.intellij.lang.javascript.psi.JSNamespace base,
                                       com.intellij.lang.javascript.psi.stubs.JSElementIndexingData data) {
    if (destination == null || base == null || destination.getQualifiedName() == null || base.getQualifiedName() == null) return;
    data.addBaseType(destination.getQualifiedName().getQualifiedName(), base.getQualifiedName().getQualifiedName());
  }

  /** The namespace that [reference] spells, meant in [context]; null when it is no plain dotted name. */
  public static com.intellij.lang.javascript.psi.JSNamespace getNamespaceFromReferenceExpression(com.intellij.lang.javascript.psi.JSReferenceExpression reference,
                                                                                                com.intellij.lang.javascript.psi.types.JSContext context) {
    com.intellij.lang.javascript.psi.JSQualifiedName name = com.intellij.lang.javascript.index.JSSymbolUtil.getAccurateReferenceName(reference);
    return name == null ? null : com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createNamespace(name, context, reference);
  }

  /** Adds a namespace element for [name] and for each name it is nested in, outermost first. */
  public static void addImplicitNamespaces(com.intellij.lang.javascript.psi.JSQualifiedName name,
                                           java.util.List<com.intellij.lang.javascript.psi.stubs.JSImplicitElement> elements,
                                           com.intellij.psi.PsiElement provider) {
    if (name == null) return;
    addImplicitNamespaces(name.getParent(), elements, provider);
    elements.add(new JSImplicitElementImpl.Builder(name, provider).setType(com.intellij.lang.javascript.psi.stubs.JSImplicitElement.Type.Namespace)
                   .toImplicitElement());
  }
}
