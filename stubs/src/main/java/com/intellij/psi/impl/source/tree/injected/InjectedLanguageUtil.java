// Stand-in for the host platform: editors of injected code; nothing is injected here, so the host editor serves.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public final class InjectedLanguageUtil {
  private InjectedLanguageUtil() {
  }

  public static Editor getInjectedEditorForInjectedFile(Editor hostEditor, PsiFile injectedFile) {
    return hostEditor;
  }
}
