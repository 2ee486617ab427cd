package com.intellij.lang.javascript.config;

import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the resolver of the module paths written at a host in a context, for the hosts it knows; the first
 * extension that gives one wins.
 */
public interface JSDirectFileReferenceResolverProvider {
  ExtensionPointName<JSDirectFileReferenceResolverProvider> EP_NAME =
    ExtensionPointName.create("JavaScript.directFileReferenceResolverProvider");

  @Nullable JSDirectFileReferenceResolver getResolver(@NotNull PsiElement host, @NotNull JSFileReferenceContext context);

  static @Nullable JSDirectFileReferenceResolver find(@NotNull PsiElement host, @NotNull JSFileReferenceContext context) {
    // Providers are asked in extension order. The loop stops at the first resolver, so later
    // providers are not asked once one matches.
    for (JSDirectFileReferenceResolverProvider provider : EP_NAME.getExtensionList()) {
      JSDirectFileReferenceResolver resolver = provider.getResolver(host, context);
      if (resolver != null) return resolver;
    }
    // Null when no provider knows the host.
    return null;
  }
}
