// Stand-in for the JavaScript language core: the extension that lists what a module exports.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public interface JSModuleExportsProvider {
  com.intellij.openapi.extensions.ExtensionPointName<JSModuleExportsProvider> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("JavaScript.moduleExportsProvider");

  /** Hands the exports of [scope] to [processor]; false when it stopped. */
  boolean processExports(PsiElement scope, JSModuleElementsProcessor processor, boolean weak);

  /** Further scopes whose exports [scope] exports too. */
  default Collection<PsiElement> getAdditionalScopes(PsiElement scope, Collection<PsiElement> visited) {
    return List.of();
  }
}
