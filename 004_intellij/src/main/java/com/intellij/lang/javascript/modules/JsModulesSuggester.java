package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suggests the fixes that bring a module in for an unresolved name, with the message that the problem shows.
 */
public interface JsModulesSuggester {
  /** Whether [result] is a declaration seen everywhere, so that no import is needed for it. */
  boolean isResolvedGlobally(@NotNull ResolveResult result);

  /**
   * An empty list means there is nothing to suggest, and getMessage then gives null.
   */
  @NotNull List<LocalQuickFix> findFixes(ResolveResult @NotNull [] resolveResults);

  /** The problem's message for [fixes]; null when there are none. */
  @Nullable String getMessage(@NotNull Collection<LocalQuickFix> fixes);

  /** The files of the libraries that come with the language, whose declarations every file sees. */
  static @NotNull Set<VirtualFile> getPredefinedLibraries(@NotNull PsiElement node) {
    // Copied into a new set on each call, so callers may change it without touching the provider's
    // collection.
    return new HashSet<>(JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles());
  }
}
