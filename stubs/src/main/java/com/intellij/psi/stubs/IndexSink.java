// Stand-in for the host platform: receives the index keys that a stub yields.
package com.intellij.psi.stubs;

public interface IndexSink {
  <Psi extends com.intellij.psi.PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value);
}
