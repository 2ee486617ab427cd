package com.intellij.structuralsearch;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.impl.matcher.compiler.GlobalCompilingVisitor;

/**
 * Structural search and replace for JavaScript and its dialects: patterns are compiled by
 * {@link JSCompilingVisitor}.
 */
public class JSStructuralSearchProfile extends StructuralSearchProfile {
  @Override
  public void compile(PsiElement[] elements, GlobalCompilingVisitor globalVisitor) {
    // Each compile call gets its own visitor.
    new JSCompilingVisitor(globalVisitor).compile(elements);
  }

  @Override
  public boolean isMyLanguage(Language language) {
    // isKindOf also accepts dialects based on JavaScript, so this one profile serves all of them.
    return language.isKindOf(JavascriptLanguage.INSTANCE);
  }
}
