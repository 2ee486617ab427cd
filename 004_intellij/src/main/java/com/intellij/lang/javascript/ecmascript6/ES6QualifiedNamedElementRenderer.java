package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.flex.JSQualifiedNamedElementRenderer;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Shows an element that an import would bring in by its qualified name.
 */
public class ES6QualifiedNamedElementRenderer<T extends PsiElement> {
  /** The qualified name of [element], or its plain name when it has none. */
  public @NotNull String getElementText(@NotNull T element) {
    return JSQualifiedNamedElementRenderer.getQualifiedName(element);
  }
}
