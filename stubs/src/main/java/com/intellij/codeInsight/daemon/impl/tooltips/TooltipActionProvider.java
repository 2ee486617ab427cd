// Stand-in for the host platform: gives the action that a highlight's tooltip offers.
package com.intellij.codeInsight.daemon.impl.tooltips;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.TooltipAction;
import com.intellij.psi.PsiFile;

public interface TooltipActionProvider {
  TooltipAction getTooltipAction(HighlightInfo info, Editor editor, PsiFile psiFile);
}
