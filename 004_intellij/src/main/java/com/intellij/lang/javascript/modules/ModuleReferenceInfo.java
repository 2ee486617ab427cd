package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name that an import could bring in: the name itself and, when it is the qualifier of a member access such as
 * `a.b`, that access (the parent reference), its member name and what it resolves to now.
 */
public interface ModuleReferenceInfo {
  /** The name to import. */
  @NotNull String getContextName();

  /** The member access that the name qualifies; null when it qualifies none. */
  @Nullable PsiElement getParentRef();

  /** The member name of the parent reference; null without one. */
  @Nullable String getParentName();

  /** The elements that the parent reference resolves to now; empty without one. */
  @NotNull Collection<PsiElement> getResolvedParent();

  /** Whether the member is reached on the name itself (static) or on an instance of it. */
  @NotNull JSContext getContext();

  /** Whether the first fix for the name may show an import hint. */
  boolean needHint();
}
