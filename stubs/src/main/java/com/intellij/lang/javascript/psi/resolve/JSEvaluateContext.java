// Stand-in for the JavaScript language core: where a type is evaluated: its file.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiFile;

public class JSEvaluateContext {
  private final PsiFile myTargetFile;

  public JSEvaluateContext(PsiFile targetFile) {
    myTargetFile = targetFile;
  }
}
