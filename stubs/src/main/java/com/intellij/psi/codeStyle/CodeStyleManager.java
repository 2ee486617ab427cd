// Stand-in for the host platform: the code formatter. The formatting engine is not here: code is left as it is written.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {
  private static final CodeStyleManager INSTANCE = new CodeStyleManager();

  public static CodeStyleManager getInstance(Project project) {
    return INSTANCE;
  }

  public PsiElement reformat(PsiElement element) {
    return element;
  }

  public void reformatText(PsiFile file, int startOffset, int endOffset) {
  }

  /** Runs [action]; the code is not formatted here anyway. */
  public void performActionWithFormatterDisabled(Runnable action) {
    action.run();
  }

  /** Runs [action] and gives its result; the code is not formatted here anyway. */
  public <T> T performActionWithFormatterDisabled(com.intellij.openapi.util.Computable<T> action) {
    return action.compute();
  }

  /** Formats the node [added] just put into [parent]; the code formatter is not here, so it stays as written. */
  public void reformatNewlyAddedElement(com.intellij.lang.ASTNode parent, com.intellij.lang.ASTNode added) {
  }

  /** Indents the line at [offset] of [document]; the code formatter is not here, so the text stays as written. */
  public int adjustLineIndent(com.intellij.openapi.editor.Document document, int offset) {
    return offset;
  }
}
