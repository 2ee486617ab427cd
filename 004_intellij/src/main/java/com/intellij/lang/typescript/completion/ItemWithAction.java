package com.intellij.lang.typescript.completion;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A completion text, the action to run once it is inserted (such as adding an import), and the element it names.
 */
public final class ItemWithAction {
  @NotNull public final String item;
  /**
   * Null when inserting the text is all there is to do.
   */
  @Nullable public final Runnable importAction;
  /**
   * Null when no element stands behind the text.
   */
  @Nullable public final PsiElement element;

  public ItemWithAction(@NotNull String item, @Nullable Runnable importAction, @Nullable PsiElement element) {
    this.item = item;
    this.importAction = importAction;
    this.element = element;
  }
}
