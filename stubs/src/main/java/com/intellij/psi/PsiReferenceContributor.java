// Stand-in for the host platform: extension `com.intellij.psi.referenceContributor` that registers reference providers.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
