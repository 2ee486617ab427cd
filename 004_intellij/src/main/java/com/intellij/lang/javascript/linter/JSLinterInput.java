package com.intellij.lang.javascript.linter;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one linter run gets: the file, the linter's state and the colors scheme of the editor it runs for (none
 * without an editor).
 */
public class JSLinterInput<T extends JSLinterState> {
  private final PsiFile myPsiFile;
  private final T myState;
  /**
   * Null when the run has no editor; getTextAttributes returns null for a null scheme.
   */
  private final EditorColorsScheme myColorsScheme;

  public JSLinterInput(@NotNull PsiFile psiFile, @NotNull T state, @Nullable EditorColorsScheme colorsScheme) {
    myPsiFile = psiFile;
    myState = state;
    myColorsScheme = colorsScheme;
  }

  public @NotNull PsiFile getPsiFile() {
    return myPsiFile;
  }

  public @NotNull T getState() {
    return myState;
  }

  public @Nullable EditorColorsScheme getColorsScheme() {
    return myColorsScheme;
  }
}
