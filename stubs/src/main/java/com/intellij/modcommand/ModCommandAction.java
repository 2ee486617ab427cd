// Stand-in for the host platform: an action that is run as a command.
package com.intellij.modcommand;

public interface ModCommandAction {
  String getFamilyName();

  /** This action as an intention, named by its family; the stand-in host runs no mod commands, so invoking it fails. */
  default com.intellij.codeInsight.intention.IntentionAction asIntention() {
    ModCommandAction action = this;
    return new com.intellij.codeInsight.intention.IntentionAction() {
      @Override
      public String getText() {
        return action.getFamilyName();
      }

      @Override
      public String getFamilyName() {
        return action.getFamilyName();
      }

      @Override
      public boolean isAvailable(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor, com.intellij.psi.PsiFile file) {
        // Always true here, unlike the host, which asks for a presentation.
        return true;
      }

      @Override
      public void invoke(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor, com.intellij.psi.PsiFile file) {
        throw new UnsupportedOperationException("Mod commands are not run here");
      }
    };
  }
}
