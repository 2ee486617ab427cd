// Stand-in for the JavaScript language core: which elements belong to JavaScript or a language built on it.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.PsiElement;

public final class JSInheritedLanguagesHelper {
  private JSInheritedLanguagesHelper() {
  }

  /** Whether a statement in [element]'s language ends with a semicolon: in JavaScript and each of its dialects it does. */
  public static boolean isNeedToBeTerminated(PsiElement element) {
    return com.intellij.lang.javascript.DialectDetector.languageOf(element) instanceof JavascriptLanguage;
  }

  /** Whether code may be injected into [host]: its syntax node is of JavaScript or one of its dialects. */
  public static boolean supportsJavaScriptInjections(PsiElement host) {
    ASTNode node = host.getNode();
    return node != null && node.getElementType().getLanguage() instanceof JavascriptLanguage;
  }
}
