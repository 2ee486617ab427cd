package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which found references a rename or signature change rewrites.
 */
public final class JSDefaultRenameProcessor {
  /**
   * The modification count at which a file's references are all searched in a rename (set on the
   * files renamed together with their declaration).
   */
  public static final Key<Long> FORCE_SEARCH_FOR_FILE_REFERENCES_KEY = Key.create("js.rename.force.search.for.file.references");

  private JSDefaultRenameProcessor() {
  }

  /** Whether [reference] surely points at its target: it resolves, to valid results only, not by a loose name match. */
  public static boolean isStrictEnoughReference(@NotNull PsiReference reference) {
    return JSResolveUtil.isResolveStrict(reference);
  }

  /** The kinds of references a rename searches for. */
  public enum ReferencesType {
    /** References in JavaScript code. */
    JS
  }

  /**
   * Whether a rename of [element] rewrites [reference]. [searchDynamicReferences]: also a dynamic one, which does not
   * resolve strictly; [searchJavaScriptReferences]: also one in JavaScript code; [onlyReferencesToElement]: only one
   * that points at [element].
   */
  public static boolean acceptReference(@NotNull PsiReference reference,
                                        boolean searchDynamicReferences,
                                        boolean searchJavaScriptReferences,
                                        @NotNull PsiElement element,
                                        boolean onlyReferencesToElement) {
    // A reference that does not resolve strictly is kept only when dynamic references are
    // searched.
    if (!searchDynamicReferences && !isStrictEnoughReference(reference)) return false;
    // Any reference whose element is a JSElement counts as one in JavaScript code.
    if (!searchJavaScriptReferences && reference.getElement() instanceof JSElement) return false;
    // isReferenceTo runs only when onlyReferencesToElement is set, after both flag checks have
    // passed.
    return !onlyReferencesToElement || reference.isReferenceTo(element);
  }

  /** Whether a rename of [element] looks for dynamic references: outside TypeScript, where no types bind them. */
  public static boolean getSearchDynamicReferences(@NotNull PsiElement element) {
    // The answer depends only on the element's dialect: true unless it is TypeScript.
    return !DialectDetector.isTypeScript(element);
  }

  /** Whether a rename of [element] looks for references in JavaScript code: when it is declared in a file of the JavaScript family (TypeScript included). */
  public static boolean getSearchJavaScriptReferences(@NotNull PsiElement element) {
    // Decided by the file of the element being renamed, not by where the references are.
    return element.getContainingFile() instanceof JSFile;
  }

  /** Where a rename of [element] looks for references of [type]: where [element] can be used. */
  public static @NotNull SearchScope getScope(@NotNull PsiElement element, @NotNull ReferencesType type) {
    // Every ReferencesType gets the same scope, the element's use scope.
    return element.getUseScope();
  }
}
