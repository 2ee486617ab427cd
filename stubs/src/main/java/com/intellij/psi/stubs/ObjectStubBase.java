// Stand-in for the host platform: a stub that knows its place in the tree.
package com.intellij.psi.stubs;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class ObjectStubBase<ParentStub> extends UserDataHolderBase {
  protected final ParentStub myParent;

  protected ObjectStubBase(ParentStub parent) {
    myParent = parent;
  }

  /** The stub's position in a depth-first walk of its tree, the root being 0. */
  public abstract int getStubId();
}
