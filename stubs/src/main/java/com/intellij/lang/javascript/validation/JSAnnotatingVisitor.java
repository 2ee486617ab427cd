// Stand-in for the JavaScript language core: the visitor that checks JavaScript code; here only the highlighter that
// it colors an element with.
package com.intellij.lang.javascript.validation;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.highlighting.JSHighlighter;
import com.intellij.lang.javascript.highlighting.TypeScriptHighlighter;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElement;

public class JSAnnotatingVisitor extends JSElementVisitor {
  /** Takes the problems that a check finds. */
  public interface ErrorReportingClient {
    void reportError(PsiElement element, String message, com.intellij.codeInspection.LocalQuickFix[] fixes);
  }

  /** Where a problem of the named [element] is shown: its name, or the element itself when it has none. */
  public static PsiElement getPlaceForNamedElementProblem(PsiElement element) {
    PsiElement name = element instanceof com.intellij.psi.PsiNameIdentifierOwner owner ? owner.getNameIdentifier() : null;
    return name != null ? name : element;
  }

  /** The highlighter of [element]'s dialect (ECMAScript 6 when it has none): TypeScript's for TypeScript. */
  public static JSHighlighter getHighlighter(PsiElement element) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(element);
    if (holder == null) holder = JavaScriptSupportLoader.ECMA_SCRIPT_6.getOptionHolder();
    return DialectDetector.isTypeScript(element) ? new TypeScriptHighlighter(holder) : new JSHighlighter(holder);
  }
}
