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

  /** The references to [element] anywhere in its project. */
  public static Query search(PsiElement element) {
    return search(element, GlobalSearchScope.allScope(element.getProject()));
  }

  public static Query search(PsiElement element, GlobalSearchScope scope) {
    // Only one file is walked, the scope's or else the element's; IntelliJ searches every file in
    // the scope.
    PsiFile file = scope.getFile() != null ? scope.getFile() : element.getContainingFile();
    return () -> {
      List<PsiReference> found = new ArrayList<>();
      if (file != null) collect(file, element, found);
      return found;
    };
  }

  /** The references to [element] in [scope], as below; the access scope is not looked at here. */
  public static Query search(PsiElement element, com.intellij.psi.search.SearchScope scope, boolean ignoreAccessScope) {
    return search(element, scope);
  }

  /** The references to [element] in [scope]: under the elements of a local scope, else in the files of the scope as above. */
  public static Query search(PsiElement element, com.intellij.psi.search.SearchScope scope) {
    if (scope instanceof GlobalSearchScope global) return search(element, global);
    if (!(scope instanceof com.intellij.psi.search.LocalSearchScope local)) {
      return search(element, com.intellij.psi.search.GlobalSearchScopeUtil.toGlobalSearchScope(scope, element.getProject()));
    }
    return () -> {
      List<PsiReference> found = new ArrayList<>();
      for (PsiElement root : local.getScope()) collect(root, element, found);
      return found;
    };
  }

  private static void collect(PsiElement current, PsiElement target, List<PsiReference> found) {
    for (PsiReference reference : current.getReferences()) {
      // Matches by identity of what resolve() gives; IntelliJ asks each reference isReferenceTo,
      // which may accept more.
      if (reference.resolve() == target) found.add(reference);
    }
    for (PsiElement child : current.getChildren()) collect(child, target, found);
  }

  /** Searches the references to [element] in [scope] and hands each to [processor] with [collector], until it answers false; false then. */
  public static boolean searchOptimized(PsiElement element, com.intellij.psi.search.SearchScope scope, boolean ignoreAccessScope,
                                        com.intellij.psi.search.SearchRequestCollector collector, boolean inReadAction,
                                        com.intellij.util.PairProcessor<? super PsiReference, ? super com.intellij.psi.search.SearchRequestCollector> processor) {
    GlobalSearchScope global = com.intellij.psi.search.GlobalSearchScopeUtil.toGlobalSearchScope(scope, element.getProject());
    for (PsiReference reference : search(element, global).findAll()) {
      if (!processor.process(reference, collector)) return false;
    }
    return true;
  }

  /** Searches the references to [element] in [scope] and hands each to [processor], until it answers false; false then. */
  public static boolean searchOptimized(PsiElement element, com.intellij.psi.search.SearchScope scope, boolean ignoreAccessScope,
                                        com.intellij.psi.search.SearchRequestCollector collector,
                                        com.intellij.util.Processor<? super PsiReference> processor) {
    return searchOptimized(element, scope, ignoreAccessScope, collector, true, (reference, c) -> processor.process(reference));
  }

  /** What a references search looks for: the element, where, and the word searches it may add. */
  public static class SearchParameters {
    private final PsiElement myElement;
    private final com.intellij.psi.search.SearchScope myScope;
    private final boolean myIgnoreAccessScope;
    private final com.intellij.psi.search.SearchRequestCollector myOptimizer;

    public SearchParameters(PsiElement element, com.intellij.psi.search.SearchScope scope, boolean ignoreAccessScope,
                            com.intellij.psi.search.SearchRequestCollector optimizer) {
      myElement = element;
      myScope = scope;
      myIgnoreAccessScope = ignoreAccessScope;
      myOptimizer = optimizer;
    }

    public PsiElement getElementToSearch() {
      return myElement;
    }

    public com.intellij.openapi.project.Project getProject() {
      return myElement.getProject();
    }

    /** Where to search: the scope asked for, or all of the project. */
    public com.intellij.psi.search.SearchScope getEffectiveSearchScope() {
      // The scope is used as asked; IntelliJ narrows it to the element's use scope unless the
      // access scope is ignored.
      return myScope != null ? myScope : GlobalSearchScope.allScope(getProject());
    }

    /** The scope the search was asked for, or all of the project. */
    public com.intellij.psi.search.SearchScope getScopeDeterminedByUser() {
      return getEffectiveSearchScope();
    }

    public boolean isIgnoreAccessScope() {
      return myIgnoreAccessScope;
    }

    public com.intellij.psi.search.SearchRequestCollector getOptimizer() {
      return myOptimizer;
    }
  }

  @FunctionalInterface
  public interface Query extends com.intellij.util.Query<PsiReference> {
    @Override
    Collection<PsiReference> findAll();
  }
}
