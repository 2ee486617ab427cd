// Stand-in for the JavaScript language core: what a framework tells of its component files, registered under
// JavaScript.componentUsageProvider.
package com.intellij.lang.javascript.hints;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;

public interface JSComponentUsageProvider {
  ExtensionPointName<JSComponentUsageProvider> EP_NAME = ExtensionPointName.create("JavaScript.componentUsageProvider");

  /** Whether [file] is a component of the provider's framework. */
  boolean isComponentFile(PsiFile file);

  /** More places to look for the component's usages; none by default. */
  default SearchScope contributeSearchScope(PsiFile file) {
    return null;
  }

  /** The first registered provider that takes [file] for a component. */
  static JSComponentUsageProvider forFile(PsiFile file) {
    return EP_NAME.findFirstSafe(provider -> provider.isComponentFile(file));
  }

  static boolean isComponent(PsiFile file) {
    return forFile(file) != null;
  }
}
