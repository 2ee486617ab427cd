package com.intellij.lang.javascript.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses which of the expressions at the caret an introduce refactoring works on.
 */
public interface JSIntroduceTargetChooser<T extends PsiElement> {
  /** Lets the user pick one of [candidates] (innermost first) and hands it to [onChosen]. */
  void chooseTarget(@NotNull Editor editor, @NotNull List<Pair<T, TextRange>> candidates, @NotNull Consumer<? super Pair<T, TextRange>> onChosen);
}
