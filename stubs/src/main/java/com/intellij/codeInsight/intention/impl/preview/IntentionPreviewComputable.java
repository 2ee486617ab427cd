// Stand-in for the host platform: computes what an intention would change, by asking the intention for its preview.
package com.intellij.codeInsight.intention.impl.preview;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.concurrent.Callable;

/**
 * Hands the action the real file and editor and ignores the fix offset; the platform gives the
 * action copies instead.
 */
public class IntentionPreviewComputable implements Callable<IntentionPreviewInfo> {
  private final Project myProject;
  private final IntentionAction myAction;
  private final PsiFile myFile;
  private final Editor myEditor;
  private final int myFixOffset;

  public IntentionPreviewComputable(Project project, IntentionAction action, PsiFile file, Editor editor, int fixOffset) {
    myProject = project;
    myAction = action;
    myFile = file;
    myEditor = editor;
    myFixOffset = fixOffset;
  }

  @Override
  public IntentionPreviewInfo call() {
    return myAction.generatePreview(myProject, myEditor, myFile);
  }
}
