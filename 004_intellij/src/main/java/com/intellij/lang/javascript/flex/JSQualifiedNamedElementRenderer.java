package com.intellij.lang.javascript.flex;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * Names an element in lists of elements by its qualified name.
 */
public final class JSQualifiedNamedElementRenderer {
  /**
   * Holds only static helpers and is never instantiated.
   */
  private JSQualifiedNamedElementRenderer() {
  }

  /** The qualified name of [element], its plain name when it has none, or "" for an element without a name. */
  public static @NotNull String getQualifiedName(@NotNull PsiElement element) {
    String name = element instanceof JSQualifiedNamedElement qualified ? qualified.getQualifiedName() : null;
    // A null qualified name falls back to the plain name, so a qualified element without one still
    // gets a label.
    if (name == null && element instanceof PsiNamedElement named) name = named.getName();
    return name == null ? "" : name;
  }
}
