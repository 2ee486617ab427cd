// Stand-in for the host platform: gives the documentation of an element for the quick documentation popup.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiDocCommentBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.function.Consumer;

/** Each member gives nothing unless a provider overrides it. */
public interface DocumentationProvider {
  default String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
    return null;
  }

  default List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    return null;
  }

  default String generateDoc(PsiElement element, PsiElement originalElement) {
    return null;
  }

  /** The documentation split into its definition part and the rest. */
  default DocumentationParts getDocumentationParts(PsiElement element, PsiElement originalElement) {
    return null;
  }

  default String generateRenderedDoc(PsiDocCommentBase comment) {
    return null;
  }

  /** Hands each documentation comment of [file] that can be rendered in place to [sink]. */
  default void collectDocComments(PsiFile file, Consumer<? super PsiDocCommentBase> sink) {
  }

  default PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
    return null;
  }

  default PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
    return null;
  }

  /** The element to document at [targetOffset] of [file] other than the one there; none unless a provider says. */
  default PsiElement getCustomDocumentationElement(com.intellij.openapi.editor.Editor editor, PsiFile file, PsiElement contextElement, int targetOffset) {
    return null;
  }

  /** A documentation text and the details of the definition shown above it. */
  final class DocumentationParts {
    private final String myDocumentation;
    private final String myDefinitionDetails;

    public DocumentationParts(String documentation, String definitionDetails) {
      myDocumentation = documentation;
      myDefinitionDetails = definitionDetails;
    }

    public String getDocumentation() {
      return myDocumentation;
    }
  }
}
