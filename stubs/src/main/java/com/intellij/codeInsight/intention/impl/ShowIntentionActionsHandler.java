// Stand-in for the host platform: invokes a chosen intention, as a command, when it is available.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/**
 * Checks that the intention is available, then runs it as a command, inside a write action when it
 * asks for one.
 */
public final class ShowIntentionActionsHandler {
  public static boolean chooseActionAndInvoke(PsiFile file, Editor editor, IntentionAction action, String commandName) {
    if (!action.isAvailable(file.getProject(), editor, file)) return false;
    Runnable invoke = () -> action.invoke(file.getProject(), editor, file);
    CommandProcessor.getInstance().executeCommand(file.getProject(), action.startInWriteAction()
                                                                     ? () -> ApplicationManager.getApplication().runWriteAction(invoke)
                                                                     : invoke, commandName, null);
    return true;
  }
}
