// Stand-in for the host platform: editors of injected code; nothing is injected here, so the host editor serves.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public final class InjectedLanguageUtil {
  private InjectedLanguageUtil() {
  }

  /** The editor of the language injected at [offset] of [file]; no language is injected here, so the host's. */
  public static Editor getEditorForInjectedLanguageNoCommit(Editor editor, PsiFile file, int offset) {
    return editor;
  }

  /** The editor of the language injected at the caret of [editor]; no language is injected here, so the host's. */
  public static Editor getEditorForInjectedLanguageNoCommit(Editor editor, PsiFile file) {
    return editor;
  }

  /**
   * This stub returns the host editor; the platform returns the injected file's own editor.
   */
  public static Editor getInjectedEditorForInjectedFile(Editor hostEditor, PsiFile injectedFile) {
    return hostEditor;
  }

  /** The element at [offset] of [file], in injected code if there is some; nothing is injected here, so [file]'s. */
  public static com.intellij.psi.PsiElement findElementAtNoCommit(PsiFile file, int offset) {
    return file.findElementAt(offset);
  }
}
