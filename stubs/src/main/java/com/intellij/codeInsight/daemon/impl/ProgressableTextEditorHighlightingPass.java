// Stand-in for the host platform: a highlighting pass over a file in an editor that reports its progress while it collects.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

public abstract class ProgressableTextEditorHighlightingPass extends TextEditorHighlightingPass {
  private final String myPresentableName;
  private final TextRange myRestrictRange;
  private int myId = -1;

  protected ProgressableTextEditorHighlightingPass(Project project,
                                                   Document document,
                                                   String presentableName,
                                                   PsiFile file,
                                                   Editor editor,
                                                   TextRange restrictRange,
                                                   boolean runIntentionPassAfter,
                                                   HighlightInfoProcessor highlightInfoProcessor) {
    // The file, editor, intention flag and highlight processor are dropped in this stub, unlike
    // the platform class, which keeps the file and editor for its subclasses and reports progress
    // to the processor.
    super(project, document);
    myPresentableName = presentableName;
    myRestrictRange = restrictRange;
  }

  protected abstract void collectInformationWithProgress(ProgressIndicator progress);

  protected abstract void applyInformationWithProgress();

  @Override
  public final void doCollectInformation(ProgressIndicator progress) {
    collectInformationWithProgress(progress);
  }

  @Override
  public final void doApplyInformationToEditor() {
    applyInformationWithProgress();
  }

  /** The id the pass runs under (the group its highlighters are kept in). */
  public int getId() {
    return myId;
  }

  public void setId(int id) {
    myId = id;
  }
}
