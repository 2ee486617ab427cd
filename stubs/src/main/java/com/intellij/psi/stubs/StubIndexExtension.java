// Stand-in for the host platform: an index that stubs feed under its key.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface StubIndexExtension<Key, Psi extends PsiElement> {
  StubIndexKey<Key, Psi> getKey();

  int getVersion();
}
