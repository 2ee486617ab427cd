/*
 * Offers a tooltip action for a highlight whose registered quick fixes are all linter-related
 * intentions, but only while the registry flag for showing all severities is off. In that case it
 * asks the daemon again for the highlight at the same start offset in the editor's code-insight
 * context, takes that highlight's top-priority fix and wraps it as the tooltip action. In every
 * other case it returns null, so no action is offered.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerImpl;
import com.intellij.codeInsight.daemon.impl.DaemonTooltipActionProviderKt;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.tooltips.TooltipActionProvider;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.multiverse.CodeInsightContext;
import com.intellij.codeInsight.multiverse.EditorContextManager;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.TooltipAction;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLinterTooltipActionProvider implements TooltipActionProvider {
  @Override
  public @Nullable TooltipAction getTooltipAction(@NotNull HighlightInfo info, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    boolean highestPriorityOnly = !Registry.is("ide.tooltip.showAllSeverities");
    // containsQuickFixes must be checked as well, because isOnlyJSLinterRelatedQuickFixes also
    // returns true for a highlight that has no fixes at all.
    if (highestPriorityOnly && containsQuickFixes(info) && isOnlyJSLinterRelatedQuickFixes(info)) {
      DaemonCodeAnalyzerImpl daemonCodeAnalyzer = (DaemonCodeAnalyzerImpl)DaemonCodeAnalyzer.getInstance(psiFile.getProject());
      CodeInsightContext context = EditorContextManager.getEditorContext(editor, psiFile.getProject());
      // Replaces info with the highlight the daemon reports at the same start offset, with minimum
      // severity INFORMATION, in the editor's context. The result can be a different highlight
      // from the one that was passed in.
      info = daemonCodeAnalyzer.findHighlightsByOffset(
        editor.getDocument(),
        info.getStartOffset(),
        false,
        false,
        HighlightSeverity.INFORMATION,
        true,
        context
      );
      if (info == null) {
        return null;
      }
      IntentionAction intentionToApply = DaemonTooltipActionProviderKt.extractMostPriorityFixFromHighlightInfo(
        info, editor, psiFile
      );
      if (intentionToApply != null) {
        return DaemonTooltipActionProviderKt.wrapIntentionToTooltipAction(intentionToApply, info, editor);
      }
    }
    return null;
  }

  private static boolean isOnlyJSLinterRelatedQuickFixes(@NotNull HighlightInfo info) {
    // The lambda returns the first descriptor whose action is not a JSLinterRelatedIntention. A
    // null result therefore means every registered fix is linter-related, or that there are no
    // fixes.
    return info.findRegisteredQuickFix(
      (intentionActionDescriptor, textRange) -> !(intentionActionDescriptor.getAction() instanceof JSLinterRelatedIntention)
        ? intentionActionDescriptor
        : null
    ) == null;
  }

  private static boolean containsQuickFixes(@NotNull HighlightInfo info) {
    // The identity lambda returns the first registered fix, so a non-null result means at least
    // one fix exists.
    return info.findRegisteredQuickFix((descriptor, range) -> descriptor) != null;
  }
}
