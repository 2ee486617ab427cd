// Stand-in for the host platform: a language's part in splitting and joining comma-separated lists. The split and
// join actions are not here; a context finds the list at the caret and reformats what they changed.
package com.intellij.openapi.editor.actions.lists;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

public abstract class CommaListSplitJoinContext {
  /** The list around [context] and its elements, or null where there is none. */
  public abstract ListWithElements extractData(PsiElement context);

  /** Reformats [rangeToAdjust] of [file] after a join or a split. */
  public void reformatRange(PsiFile file, TextRange rangeToAdjust, JoinOrSplit split) {
    CodeStyleManager.getInstance(file.getProject()).reformatText(file, rangeToAdjust.getStartOffset(), rangeToAdjust.getEndOffset());
  }
}
