// Stand-in for the JavaScript language core: a registered source of references in module paths.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;

public interface JSModuleReferenceContributor {
  /** The references of a module text in a `require` call: those of any module text, unless the contributor tells them apart. */
  default PsiReference[] getCommonJSModuleReferences(String unquotedEscapedText, PsiElement host, int offset, PsiReferenceProvider provider) {
    return getAllReferences(unquotedEscapedText, host, offset, provider);
  }

  PsiReference[] getAllReferences(String unquotedEscapedText, PsiElement host, int offset, PsiReferenceProvider provider);

  com.intellij.openapi.extensions.ExtensionPointName<JSModuleReferenceContributor> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("JavaScript.moduleReferenceContributor");

  /** The registered contributors, in their order. */
  static java.util.List<JSModuleReferenceContributor> getSortedExtensions() {
    return EP_NAME.getExtensionList();
  }

  /** What the references of [unquoted] in [host] depend on, for caching them; none by default. */
  default java.util.Collection<?> getDependencies(String unquoted, PsiElement host) {
    return java.util.List.of();
  }

  /** Whether the contributor applies to module references in [host]. */
  default boolean isApplicable(PsiElement host) {
    return true;
  }

  /** Further imports, besides [descriptor], under which the element of [configuration] may be imported. */
  default java.util.List<com.intellij.lang.javascript.modules.imports.JSImportDescriptor> getAdditionalDescriptors(
    com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration configuration, com.intellij.lang.javascript.modules.imports.JSImportDescriptor descriptor) {
    return java.util.List.of();
  }
}
