// Stand-in for the host platform: the context that an editor shows its file in; here always the default one.
package com.intellij.codeInsight.multiverse;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class EditorContextManager {
  private static final CodeInsightContext DEFAULT_CONTEXT = new CodeInsightContext() {
  };

  private EditorContextManager() {
  }

  public static CodeInsightContext getEditorContext(Editor editor, Project project) {
    return DEFAULT_CONTEXT;
  }
}
