// Stand-in for the host platform: a named command that changes files, run as a write action.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction {
  /**
   * [files] are ignored here; the platform first makes them writable and does not run otherwise.
   */
  public static void runWriteCommandAction(Project project, String commandName, String groupID, Runnable runnable, PsiFile... files) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(runnable),
                                                  commandName, groupID);
  }

  /** A write command on [project] that changes [files], to be named and run. */
  public static Builder writeCommandAction(Project project, PsiFile... files) {
    return new Builder(project, files);
  }

  public static final class Builder {
    private final Project myProject;
    private final PsiFile[] myFiles;
    private String myName;

    private Builder(Project project, PsiFile[] files) {
      myProject = project;
      myFiles = files;
    }

    public Builder withName(String name) {
      myName = name;
      return this;
    }

    /** Runs [action] as the named write command; what it throws is thrown on. */
    public <E extends Throwable> void run(com.intellij.util.ThrowableRunnable<E> action) throws E {
      Throwable[] thrown = new Throwable[1];
      runWriteCommandAction(myProject, myName, null, () -> {
        try {
          action.run();
        }
        catch (Throwable t) {
          thrown[0] = t;
        }
      }, myFiles);
      if (thrown[0] != null) {
        @SuppressWarnings("unchecked") E e = (E)thrown[0];
        throw e;
      }
    }
  }
}
