/*
 * On invocation, generates the dictionary for the current project rooted at its base path and
 * passes the project's file index to the generator; an I/O failure is logged as a warning and does
 * not escape the action.
 */
package com.intellij.lang.javascript.highlighting.dictionary;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a spellchecker dictionary of the project's JavaScript names, javascript.dic, into the project's folder.
 */
public class JSGenerateDictionaryAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // With no project, or a project with no base path, there is no folder to write into, so the
    // action does nothing.
    if (project == null || project.getBasePath() == null) return;
    try {
      new JSGenerateDictionaryActionClosure(this, project, project.getBasePath(), "javascript", ProjectFileIndex.getInstance(project), project)
        .generate();
    }
    catch (IOException ex) {
      Logger.getInstance(JSGenerateDictionaryAction.class).warn(ex);
    }
  }
}
