// Stand-in for the host platform: an element whose text holds another language, read through an escaper.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper();

  @FunctionalInterface
  interface InjectedPsiVisitor {
    void visit(PsiFile injectedPsi, java.util.List<?> places);
  }
}
