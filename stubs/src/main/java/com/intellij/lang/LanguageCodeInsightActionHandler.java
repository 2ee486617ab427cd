// Stand-in for the host platform: a language's handler of a code insight action, such as Go to Super.
package com.intellij.lang;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface LanguageCodeInsightActionHandler {
  void invoke(Project project, Editor editor, PsiFile file);

  /** Whether the action runs in a write action. */
  default boolean startInWriteAction() {
    return true;
  }

  /** Whether the handler takes the action in [file] at [editor]'s caret. */
  boolean isValidFor(Editor editor, PsiFile file);
}
