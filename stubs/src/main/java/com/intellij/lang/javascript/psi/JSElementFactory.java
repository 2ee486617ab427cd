// Stand-in for the JavaScript language core: makes code fragments from text typed in dialogs.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.impl.JSExpressionCodeFragmentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class JSElementFactory {
  private JSElementFactory() {
  }

  /** A fragment holding the expression [text], resolved at [context]. */
  public static PsiFile createExpressionCodeFragment(Project project, String text, PsiElement context) {
    return new JSExpressionCodeFragmentImpl(project, "fragment.js", text, true, context);
  }
}
