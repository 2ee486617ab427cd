// Stand-in for the TypeScript language core: a filter of the types that the TypeScript compiler gives an element.
package com.intellij.lang.typescript.resolve;

import com.intellij.javascript.types.TSType;
import com.intellij.psi.PsiElement;

public interface TypeScriptCompilerTypeFilter {
  /** Whether [type], which the compiler gives [element], is kept. */
  boolean isAcceptableType(TSType type, PsiElement element);
}
