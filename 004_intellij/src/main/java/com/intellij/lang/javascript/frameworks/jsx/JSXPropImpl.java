/*
 * An immutable value holder for one JSX prop. The four constructor arguments are stored in final
 * fields and returned unchanged by the getters; the type and the source element may be null.
 */
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSXPropImpl implements JSXProp {
  private final @NotNull String myName;
  private final boolean myOptional;
  private final @Nullable JSType myJsType;
  /**
   * This is null when no declaring element was supplied, so callers must check it before
   * navigating.
   */
  private final @Nullable PsiElement mySourceElement;

  public JSXPropImpl(@NotNull String name, boolean optional, @Nullable JSType jsType, @Nullable PsiElement sourceElement) {
    myName = name;
    myOptional = optional;
    myJsType = jsType;
    mySourceElement = sourceElement;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public boolean isOptional() {
    return myOptional;
  }

  @Override
  public @Nullable JSType getJsType() {
    return myJsType;
  }

  @Override
  public @Nullable PsiElement getSourceElement() {
    return mySourceElement;
  }
}
