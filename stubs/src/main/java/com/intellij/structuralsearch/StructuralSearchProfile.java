// Stand-in for the structural-search engine: extension `com.intellij.structuralsearch.profile`, the support of one language.
package com.intellij.structuralsearch;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.impl.matcher.compiler.GlobalCompilingVisitor;

public abstract class StructuralSearchProfile {
  /** Gives each pattern element its handler. */
  public abstract void compile(PsiElement[] elements, GlobalCompilingVisitor globalVisitor);

  public abstract boolean isMyLanguage(Language language);
}
