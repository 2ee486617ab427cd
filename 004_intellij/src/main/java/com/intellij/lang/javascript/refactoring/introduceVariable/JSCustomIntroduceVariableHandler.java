package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * An introduce-variable refactoring for a kind of selection that the plain one does not take; the
 * first one available for the editor's selection does the whole refactoring.
 */
public interface JSCustomIntroduceVariableHandler {
  /**
   * Handlers are registered in plugin descriptors under this extension point name.
   */
  ExtensionPointName<JSCustomIntroduceVariableHandler> EP_NAME = ExtensionPointName.create("JavaScript.customIntroduceVariableHandler");

  /** Whether this handler takes the selection of [editor] in [file]. */
  boolean isAvailableOnEditorAndFile(@NotNull Editor editor, @NotNull PsiFile file);

  /** Introduces the variable for the selection of [editor] in [file]. */
  void invoke(@NotNull Editor editor, @NotNull PsiFile file);
}
