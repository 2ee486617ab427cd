// Stand-in for the host platform: a task run with a progress indicator.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  private final Project myProject;
  private final String myTitle;

  protected Task(Project project, String title) {
    myProject = project;
    myTitle = title;
  }

  public Project getProject() { return myProject; }

  public String getTitle() { return myTitle; }

  public abstract void run(ProgressIndicator indicator);

  /** Runs the task on a pooled thread with its own indicator, then {@link #onFinished()}, however it ended. */
  public void queue() {
    com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().execute(() -> {
      ProgressIndicator indicator = new ProgressIndicator() { };
      try {
        ProgressManager.getInstance().runProcess(() -> run(indicator), indicator);
      }
      finally {
        // Runs on the pooled thread here; the platform calls onFinished on the event thread.
        onFinished();
      }
    });
  }

  public void onFinished() { }

  /** A task run on a pooled thread. */
  public abstract static class Backgroundable extends Task {
    protected Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(project, title);
    }

    protected Backgroundable(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption backgroundOption) {
      this(project, title, canBeCancelled);
    }

    protected Backgroundable(Project project, String title) {
      this(project, title, true);
    }
  }
}
