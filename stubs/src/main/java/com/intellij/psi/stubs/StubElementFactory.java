// Stand-in for the host platform: builds the stub of a PSI element and the PSI of a stub.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public interface StubElementFactory<Stub extends StubElement, Psi extends PsiElement> {
  Stub createStub(Psi psi, StubElement<? extends PsiElement> parentStub);

  Psi createPsi(Stub stub);

  default boolean shouldCreateStub(ASTNode node) {
    return true;
  }
}
