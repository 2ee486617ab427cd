/*
 * A single fallback JSX implementation. It accepts every context, offers no library files, gives
 * the any type to every JSX namespace member in the given scope, and never requires a namespace
 * import.
 */
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Where no JSX library is known: no library files, no namespace types, and no import required.
 */
public final class JSXEmptyImplementation extends JSXImplementation {
  public static final JSXEmptyImplementation INSTANCE = new JSXEmptyImplementation();

  private JSXEmptyImplementation() {
  }

  @Override
  public boolean isAvailable(@NotNull PsiElement context) {
    return true;
  }

  @Override
  public @NotNull Set<VirtualFile> getLibraries() {
    return Collections.emptySet();
  }

  @Override
  public @NotNull JSType getJsxChildInstance(@NotNull PsiElement scope, @NotNull String name) {
    // The any type is returned instead of null, which keeps the @NotNull contract and puts no
    // constraint on props or children when no library is known.
    return JSAnyType.get(scope);
  }

  @Override
  public boolean isNamespaceImportRequired(@NotNull PsiFile file) {
    return false;
  }
}
