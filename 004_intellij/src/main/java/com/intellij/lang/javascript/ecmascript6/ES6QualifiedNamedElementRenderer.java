package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * Shows an element that an import would bring in by its qualified name.
 */
public class ES6QualifiedNamedElementRenderer<T extends PsiElement> {
  /** The qualified name of [element], or its plain name when it has none. */
  public @NotNull String getElementText(@NotNull T element) {
    String name = element instanceof JSQualifiedNamedElement ? ((JSQualifiedNamedElement)element).getQualifiedName() : null;
    if (name == null && element instanceof PsiNamedElement) {
      name = ((PsiNamedElement)element).getName();
    }
    return StringUtil.notNullize(name);
  }
}
