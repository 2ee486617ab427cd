// Stand-in for the host platform: extension `com.intellij.implicitUsageProvider`, which tells that an element is used
// though no reference to it is seen.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public interface ImplicitUsageProvider {
  com.intellij.openapi.extensions.ExtensionPointName<ImplicitUsageProvider> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.implicitUsageProvider");

  boolean isImplicitUsage(PsiElement element);

  boolean isImplicitRead(PsiElement element);

  boolean isImplicitWrite(PsiElement element);
}
