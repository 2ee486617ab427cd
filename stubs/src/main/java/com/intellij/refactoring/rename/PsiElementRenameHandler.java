// Stand-in for the host platform: the rename of one element through the rename dialog, which is not here.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PsiElementRenameHandler {
  public static final DataKey<String> DEFAULT_NAME = DataKey.create("DEFAULT_NAME");

  /** Renames [element], offering [defaultName]; the rename dialog and refactoring are not here, so it refuses. */
  public static void rename(PsiElement element, Project project, PsiElement nameSuggestionContext, Editor editor, String defaultName) {
    throw new UnsupportedOperationException("The rename refactoring is not here");
  }

  /** Renames [element] through [processor], offering [defaultName]; the rename dialog and refactoring are not here, so it refuses. */
  public static void rename(PsiElement element, Project project, PsiElement nameSuggestionContext, Editor editor, String defaultName,
                            RenamePsiElementProcessor processor) {
    throw new UnsupportedOperationException("The rename refactoring is not here");
  }
}
