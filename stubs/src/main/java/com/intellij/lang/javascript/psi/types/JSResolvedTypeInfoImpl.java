// Stand-in for the JavaScript language core: a type's name and the declarations it resolves to.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

import java.util.List;

public record JSResolvedTypeInfoImpl(String getName, List<PsiElement> getDeclarations) implements JSResolvedTypeInfo {
}
