package com.intellij.lang.typescript.imports;

import com.intellij.lang.javascript.config.JSXNamespaceInfo;
import com.intellij.lang.javascript.inspections.JSXNamespaceValidationInspection;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which namespace JSX tags at a place compile to, so its import counts as used and must be present.
 */
public interface JSXNamespaceProvider {
  @NotNull JSXNamespaceInfo getNamespace(@NotNull PsiElement context);

  /** The namespace at [context] as the namespace inspection sees it with its default options. */
  static @NotNull JSXNamespaceInfo getDefaultNamespace(@NotNull PsiElement context) {
    // A fresh instance on each call, so the default options apply, not those set in the profile.
    return new JSXNamespaceValidationInspection().getNamespace(context);
  }
}
