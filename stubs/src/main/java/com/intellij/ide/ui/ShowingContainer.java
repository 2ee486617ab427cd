// Stand-in for the host platform: a hidden container per project, where components that only a client shows are
// put so that they count as shown.
package com.intellij.ide.ui;

import com.intellij.openapi.project.Project;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JPanel;

public class ShowingContainer extends JPanel {
  private static final Map<Project, ShowingContainer> containers = new HashMap<>();

  public static synchronized ShowingContainer getInstance(Project project) {
    return containers.computeIfAbsent(project, p -> new ShowingContainer());
  }
}
