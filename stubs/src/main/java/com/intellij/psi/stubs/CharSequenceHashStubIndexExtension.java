// Stand-in for the host platform: a stub index keyed by character sequences, compared by content.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public abstract class CharSequenceHashStubIndexExtension<Psi extends PsiElement> implements StubIndexExtension<CharSequence, Psi> {
  @Override
  public int getVersion() {
    return 1;
  }
}
