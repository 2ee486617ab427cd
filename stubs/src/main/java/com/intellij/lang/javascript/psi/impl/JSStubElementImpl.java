// Stand-in for the JavaScript language core: the base of stub-based JavaScript PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

public class JSStubElementImpl<T extends StubElement> extends StubBasedPsiElementBase<T> implements JSElement {
  public JSStubElementImpl(T stub, IElementType elementType) {
    super(stub, elementType);
  }

  public JSStubElementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(com.intellij.psi.PsiElementVisitor visitor) {
    com.intellij.lang.javascript.psi.JSElementVisitor.dispatch(this, visitor);
  }

  public IElementType getIElementType() {
    return getElementType();
  }

  /** A value cached while stubs are built; no stub-building pass is told apart here. */
  public static final class StubBuildCachedValue<T> {
  }

  /** The value that [provider] computes for [parameter]; values are not kept here, so it is computed on each call. */
  public static <T, P> T getCachedValueStubBuildOptimized(com.intellij.psi.PsiElement element,
                                                          com.intellij.openapi.util.Key<com.intellij.psi.util.ParameterizedCachedValue<T, P>> key,
                                                          com.intellij.openapi.util.Key<StubBuildCachedValue<T>> stubBuildKey,
                                                          com.intellij.psi.util.ParameterizedCachedValueProvider<T, P> provider,
                                                          P parameter) {
    return provider.compute(parameter).getValue();
  }
}
