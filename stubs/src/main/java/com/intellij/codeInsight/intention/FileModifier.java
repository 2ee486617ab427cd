// Stand-in for the host platform: an action that may change files, run inside a write action or not.
package com.intellij.codeInsight.intention;

public interface FileModifier {
  default boolean startInWriteAction() {
    return true;
  }

  /** The action that makes the same change in [target], a copy of the file, for a preview: this one; null when there is none. */
  default FileModifier getFileModifierForPreview(com.intellij.psi.PsiFile target) {
    // Always this here; the platform's default may give null.
    return this;
  }
}
