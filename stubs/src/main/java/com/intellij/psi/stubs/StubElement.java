// Stand-in for the host platform: a node of a stub tree, the compact form of a file's structure.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

public interface StubElement<T extends PsiElement> {
  StubElement getParentStub();

  List<StubElement> getChildrenStubs();

  IElementType getElementType();

  T getPsi();
}
