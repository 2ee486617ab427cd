// Stand-in for the host platform: the background analysis of open files; a restart is recorded, there is no analysis to run.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

@Service(Service.Level.PROJECT)
public class DaemonCodeAnalyzer {
  private final List<PsiFile> myRestarted = new ArrayList<>();

  public static DaemonCodeAnalyzer getInstance(Project project) {
    return project.getService(DaemonCodeAnalyzer.class);
  }

  public void restart(PsiFile file, Object reason) {
    myRestarted.add(file);
  }

  public void restart() {
    myRestarted.add(null);
  }

  public void restart(Object reason) {
    restart();
  }

  /** The files whose analysis was restarted, null for all. */
  public List<PsiFile> getRestarted() {
    return myRestarted;
  }
}
