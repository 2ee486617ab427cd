// Stand-in for the file-watcher plug-in: a file watcher template that the plug-in offers for a file.
package com.intellij.plugins.watcher.config;

import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;

public abstract class BackgroundTaskConsumer {
  public abstract boolean isAvailable(PsiFile file);

  public abstract TaskOptions getOptionsTemplate();

  /** The question that offers the watcher for a file, or null for none. */
  public String getConsumeMessage() {
    return null;
  }

  /** Fits [options] to [project] and [file]; the template needs nothing more here. */
  public void additionalConfiguration(Project project, PsiFile file, TaskOptions options) {
  }
}
