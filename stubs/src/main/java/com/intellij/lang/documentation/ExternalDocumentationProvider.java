// Stand-in for the host platform: a documentation provider that also reads documentation from its URLs.
package com.intellij.lang.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface ExternalDocumentationProvider {
  /** The documentation read from [docUrls], or null. */
  default String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls, boolean onHover) {
    return null;
  }

  /** Whether there are URLs to read the documentation of [element] from. */
  boolean hasDocumentationFor(PsiElement element, PsiElement originalElement);

  boolean canPromptToConfigureDocumentation(PsiElement element);

  void promptToConfigureDocumentation(PsiElement element);
}
