// Stand-in for the host platform: a highlighting pass over one document: it collects what it shows, then applies it to the editor.
package com.intellij.codeHighlighting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

public abstract class TextEditorHighlightingPass {
  protected final Project myProject;
  protected final Document myDocument;

  protected TextEditorHighlightingPass(Project project, Document document) {
    myProject = project;
    myDocument = document;
  }

  public abstract void doCollectInformation(ProgressIndicator progress);

  public abstract void doApplyInformationToEditor();

  public Document getDocument() {
    return myDocument;
  }
}
