// Stand-in for the host platform: PSI helpers. Editors hold no document here, so none shows a file.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public final class PsiUtilBase {
  public static PsiFile getPsiFileInEditor(Editor editor, Project project) {
    // Always null here; the platform gives the editor's file.
    return null;
  }
}
