// Stand-in for the host platform: a file's stub tree.
package com.intellij.psi.stubs;

public class StubTree {
  private final PsiFileStub<?> myRoot;

  public StubTree(PsiFileStub<?> root) {
    myRoot = root;
  }

  public PsiFileStub<?> getRoot() {
    return myRoot;
  }
}
