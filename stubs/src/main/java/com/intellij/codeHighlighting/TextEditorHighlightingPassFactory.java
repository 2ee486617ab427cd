// Stand-in for the host platform: makes the highlighting pass of one file in one editor (none: null).
package com.intellij.codeHighlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface TextEditorHighlightingPassFactory {
  TextEditorHighlightingPass createHighlightingPass(PsiFile psiFile, Editor editor);
}
