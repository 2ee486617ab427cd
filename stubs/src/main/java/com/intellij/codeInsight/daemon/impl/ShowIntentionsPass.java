// Stand-in for the host platform: the intentions and fixes offered at a place of an editor.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public final class ShowIntentionsPass {
  private ShowIntentionsPass() {
  }

  /** The actions offered at a place: the fixes of errors, the fixes of other problems, and intentions. */
  public static class IntentionsInfo {
    public final List<HighlightInfo.IntentionActionDescriptor> errorFixesToShow = new ArrayList<>();
    public final List<HighlightInfo.IntentionActionDescriptor> inspectionFixesToShow = new ArrayList<>();
    public final List<HighlightInfo.IntentionActionDescriptor> intentionsToShow = new ArrayList<>();

    /** Drops the actions that the registered action filters reject for [psiFile]; none are registered here, so all stay. */
    public void filterActions(PsiFile psiFile) {
    }
  }

  /** The fixes of the highlights at [offset] of the editor's document; the daemon holds no highlights here, so none. */
  public static List<HighlightInfo.IntentionActionDescriptor> getAvailableFixes(Editor editor, PsiFile psiFile, int passIdToShowIntentionsFor, int offset) {
    return List.of();
  }

  /** Adds [fixes] of [info] to [intentions]: as error fixes for an error, else as the fixes of another problem. */
  public static void fillIntentionsInfoForHighlightInfo(HighlightInfo info, IntentionsInfo intentions, List<? extends HighlightInfo.IntentionActionDescriptor> fixes) {
    boolean isError = info.getSeverity() != null && info.getSeverity().compareTo(HighlightSeverity.ERROR) >= 0;
    (isError ? intentions.errorFixesToShow : intentions.inspectionFixesToShow).addAll(fixes);
  }
}
