// Stand-in for the host platform: a stub index keyed by strings.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public abstract class StringStubIndexExtension<Psi extends PsiElement> implements StubIndexExtension<String, Psi> {
  @Override
  public int getVersion() {
    return 2;
  }
}
