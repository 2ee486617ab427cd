/*
 * Picks the one quick fix shown as an action in an error tooltip, but only for TypeScript files
 * whose project settings enable the TypeScript service. A priority fix that does not come from the
 * service wins at once. Otherwise a fix marked with TooltipFix is tried, then the first available
 * intention after filtering, and the service-related priority fix is the last fallback. Subclasses
 * can override isAcceptableContext to change which files qualify.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.ShowIntentionsPass;
import com.intellij.codeInsight.daemon.impl.tooltips.TooltipActionProvider;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.ex.QuickFixWrapper;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.TooltipAction;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInsight.daemon.impl.DaemonTooltipActionProviderKt.extractMostPriorityFixFromHighlightInfo;
import static com.intellij.codeInsight.daemon.impl.DaemonTooltipActionProviderKt.getFirstAvailableAction;
import static com.intellij.codeInsight.daemon.impl.DaemonTooltipActionProviderKt.wrapIntentionToTooltipAction;

public class TypeScriptAnnotationTooltipActionProvider implements TooltipActionProvider {

  /**
   * Marker type: an available fix that implements it, or whose wrapped quick fix does, beats
   * generic intentions once the priority fix is ruled out.
   */
  public interface TooltipFix {
  }

  @Override
  public @Nullable TooltipAction getTooltipAction(@NotNull HighlightInfo info, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // Returning null means this provider contributes no tooltip action.
    if (!isAcceptableContext(psiFile)) return null;
    IntentionAction mostPriorityFix = extractMostPriorityFixFromHighlightInfo(info, editor, psiFile);
    // A priority fix from the TypeScript service is not returned here; it is kept as the final
    // fallback at the end of the method.
    if (mostPriorityFix != null && !(mostPriorityFix instanceof TypeScriptServiceRelatedAction)) {
      return wrapIntentionToTooltipAction(mostPriorityFix, info, editor);
    }
    // an available fix marked as TooltipFix takes precedence
    List<HighlightInfo.IntentionActionDescriptor> availableFixes = ShowIntentionsPass.getAvailableFixes(editor, psiFile, -1,
                                                                                                        info.getActualStartOffset());
    for (HighlightInfo.IntentionActionDescriptor fix : availableFixes) {
      IntentionAction intentionAction = fix.getAction();
      // QuickFixWrapper.unwrap yields the inner inspection quick fix for wrapped fixes; when it
      // gives null, the action itself is tested for the marker.
      Object candidate = ObjectUtils.chooseNotNull(QuickFixWrapper.unwrap(intentionAction), intentionAction);
      if (candidate instanceof TooltipFix && intentionAction.isAvailable(psiFile.getProject(), editor, psiFile)) {
        return wrapIntentionToTooltipAction(intentionAction, info, editor);
      }
    }

    // Builds intention info for this highlight from the same fix list, so the earlier and later
    // steps see the same candidates.
    ShowIntentionsPass.IntentionsInfo intentionsInfo = new ShowIntentionsPass.IntentionsInfo();
    ShowIntentionsPass.fillIntentionsInfoForHighlightInfo(info, intentionsInfo, availableFixes);
    intentionsInfo.filterActions(psiFile);
    IntentionAction intentionAction = getFirstAvailableAction(psiFile, editor, intentionsInfo);
    if (intentionAction != null) {
      return wrapIntentionToTooltipAction(intentionAction, info, editor);
    }
    else if (mostPriorityFix != null) {
      return wrapIntentionToTooltipAction(mostPriorityFix, info, editor);
    }
    return null;
  }

  /**
   * All three checks must hold: the file is a JSFile, its dialect is TypeScript, and the project's
   * TypeScript compiler settings enable the service.
   */
  protected boolean isAcceptableContext(@NotNull PsiFile psiFile) {
    return psiFile instanceof JSFile && DialectDetector.isTypeScript(psiFile) &&
           TypeScriptCompilerSettings.getSettings(psiFile.getProject()).getUseService();
  }
}
