package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The base of the fixes that create members.
 */
public abstract class BaseCreateMembersFix {
  /** The type names that the signature of [function] writes: its parameters' types, then its return type. */
  public static @NotNull Set<String> getFunctionTypes(@NotNull JSFunction function) {
    // A LinkedHashSet keeps first-seen order and drops repeated type texts. `(a: Foo, b: Foo):
    // Bar` gives [Foo, Bar].
    Set<String> types = new LinkedHashSet<>();
    for (JSParameter parameter : function.getParameterVariables()) {
      PsiElement typeElement = parameter.getTypeElement();
      // Untyped parameters add nothing, and types are kept as written.
      if (typeElement != null) types.add(typeElement.getText());
    }
    PsiElement returnType = function.getReturnTypeElement();
    if (returnType != null) types.add(returnType.getText());
    return types;
  }
}
