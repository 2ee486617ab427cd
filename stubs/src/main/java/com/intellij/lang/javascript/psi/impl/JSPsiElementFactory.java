// Stand-in for the JavaScript language core: makes PSI from source text. There is no parser here, so nothing is made.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiElement;

public final class JSPsiElementFactory {
  private JSPsiElementFactory() {
  }

  /**
   * Each method here ignores context and expectedClass and only puts text into the exception
   * message, whereas the real factory parses the text in the context's language and returns the
   * new element.
   */
  public static <T extends JSExpression> T createJSExpression(String text, PsiElement context, Class<T> expectedClass) {
    throw new UnsupportedOperationException("No parser here to make an expression of " + text);
  }

  public static com.intellij.lang.javascript.psi.ecma6.TypeScriptType createTypeScriptType(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make a type of " + text);
  }

  public static JSExpression createJSExpression(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make an expression of " + text);
  }

  public static com.intellij.lang.javascript.psi.ecmal4.JSClass createJSClass(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make a class of " + text);
  }

  public static com.intellij.lang.javascript.psi.JSStatement createJSStatement(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make a statement of " + text);
  }

  public static <T extends com.intellij.lang.javascript.psi.JSStatement> T createJSStatement(String text, PsiElement context, Class<T> expectedClass) {
    throw new UnsupportedOperationException("No parser here to make a statement of " + text);
  }

  public static com.intellij.lang.javascript.psi.JSSourceElement createJSSourceElement(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make a source element of " + text);
  }

  public static <T extends PsiElement> T createJSSourceElement(String text, PsiElement context, Class<T> expectedClass) {
    throw new UnsupportedOperationException("No parser here to make a source element of " + text);
  }

  public static com.intellij.psi.PsiComment createJSDocComment(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make a comment of " + text);
  }
}
