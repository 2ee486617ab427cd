package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One prop of a JSX component: its name, its type, whether it may be left out, and where it is declared.
 */
public interface JSXProp {
  /**
   * The prop's name as it is written on the element.
   */
  @NotNull String getName();

  /**
   * True when the component can be used without this prop.
   */
  boolean isOptional();

  @Nullable JSType getJsType();

  @Nullable PsiElement getSourceElement();
}
