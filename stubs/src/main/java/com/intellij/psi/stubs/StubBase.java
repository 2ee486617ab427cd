// Stand-in for the host platform: a stub that registers itself with its parent and can give its PSI.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public abstract class StubBase<T extends PsiElement> extends ObjectStubBase<StubElement> implements StubElement<T> {
  private final List<StubElement> myChildren = new ArrayList<>();
  private final IElementType myElementType;
  protected volatile T myPsi;

  protected StubBase(StubElement parent, IElementType elementType) {
    super(parent);
    myElementType = elementType;
    if (parent instanceof StubBase<?> base) base.myChildren.add(this);
  }

  @Override
  public StubElement getParentStub() {
    return myParent;
  }

  @Override
  public List<StubElement> getChildrenStubs() {
    return myChildren;
  }

  @Override
  public IElementType getElementType() {
    return myElementType;
  }

  /**
   * Gives only what setPsi stored, else null; the platform's StubBase creates the PSI from the
   * stub when none is set.
   */
  @Override
  public T getPsi() {
    return myPsi;
  }

  public void setPsi(T psi) {
    myPsi = psi;
  }

  @Override
  public int getStubId() {
    StubElement root = this;
    while (root.getParentStub() != null) root = root.getParentStub();
    int[] counter = {0};
    return find(root, counter);
  }

  private int find(StubElement stub, int[] counter) {
    if (stub == this) return counter[0];
    for (StubElement child : (List<StubElement>)stub.getChildrenStubs()) {
      counter[0]++;
      int id = find(child, counter);
      if (id >= 0) return id;
    }
    return -1;
  }
}
