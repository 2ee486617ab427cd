// Stand-in for the host platform: a quick action on the code at the caret, shown with Alt+Enter.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface IntentionAction extends FileModifier {
  IntentionAction[] EMPTY_ARRAY = new IntentionAction[0];

  String getText();

  String getFamilyName();

  boolean isAvailable(Project project, Editor editor, PsiFile file);

  void invoke(Project project, Editor editor, PsiFile file);

  default boolean startInWriteAction() {
    return true;
  }

  /** The element to make writable before the action runs: the file by default. */
  default com.intellij.psi.PsiElement getElementToMakeWritable(PsiFile currentFile) {
    return currentFile;
  }

  /** What the action would change, shown before it runs. */
  default com.intellij.codeInsight.intention.preview.IntentionPreviewInfo generatePreview(Project project, Editor editor, PsiFile file) {
    // EMPTY here; the platform previews the action on a copy of the file.
    return com.intellij.codeInsight.intention.preview.IntentionPreviewInfo.EMPTY;
  }
}
