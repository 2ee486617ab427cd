// Stand-in for the host platform: helpers over several documentation providers.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;

import java.util.List;

public final class CompositeDocumentationProvider {
  private CompositeDocumentationProvider() {
  }

  /** Whether [provider] gives any URL for [element]. */
  public static boolean hasUrlsFor(DocumentationProvider provider, PsiElement element, PsiElement originalElement) {
    List<String> urls = provider.getUrlFor(element, originalElement);
    return urls != null && !urls.isEmpty();
  }
}
