/*
 * Throttles an intention: the final invoke checks the time since the last accepted call and only
 * then passes control to the subclass's invokeReally.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * An intention that runs at most once within its timeout: a second invoke that comes sooner is dropped.
 */
public abstract class IntentionActionWithTimeout implements IntentionAction {
  private final long myTimeoutMillis;
  private long myLastInvoked;

  protected IntentionActionWithTimeout(long timeoutMillis) {
    myTimeoutMillis = timeoutMillis;
  }

  @Override
  public final void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    long now = System.currentTimeMillis();
    // Zero means never invoked, so the first call always runs; with a 1000 ms timeout, a call 400
    // ms after the last is dropped and one 1000 ms after runs.
    if (myLastInvoked != 0 && now - myLastInvoked < myTimeoutMillis) {
      return;
    }
    // The time is stored before invokeReally, so a call that throws still starts the timeout.
    myLastInvoked = now;
    invokeReally(project, editor, file);
  }

  public abstract void invokeReally(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException;
}
