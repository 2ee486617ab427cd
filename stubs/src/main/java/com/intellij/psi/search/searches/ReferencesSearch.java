// Stand-in for the host platform: finds the references to an element. There is no word index here: a
// search walks the elements of the scope's file, or of the element's own file, and keeps the
// references that resolve to it.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ReferencesSearch {
  private ReferencesSearch() {
  }

  public static Query search(PsiElement element, GlobalSearchScope scope) {
    PsiFile file = scope.getFile() != null ? scope.getFile() : element.getContainingFile();
    return () -> {
      List<PsiReference> found = new ArrayList<>();
      if (file != null) collect(file, element, found);
      return found;
    };
  }

  private static void collect(PsiElement current, PsiElement target, List<PsiReference> found) {
    for (PsiReference reference : current.getReferences()) {
      if (reference.resolve() == target) found.add(reference);
    }
    for (PsiElement child : current.getChildren()) collect(child, target, found);
  }

  @FunctionalInterface
  public interface Query {
    Collection<PsiReference> findAll();
  }
}
