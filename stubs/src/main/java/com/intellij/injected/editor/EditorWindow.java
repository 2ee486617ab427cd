// Stand-in for the host platform: the editor of a language injected into another file's text.
package com.intellij.injected.editor;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface EditorWindow extends Editor {
  PsiFile getInjectedFile();
}
