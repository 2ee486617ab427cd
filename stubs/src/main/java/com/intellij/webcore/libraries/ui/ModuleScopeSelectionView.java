// Stand-in for the host platform: the chooser of where a library applies; here the whole project or nothing.
package com.intellij.webcore.libraries.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import java.util.Collections;
import java.util.List;

public class ModuleScopeSelectionView {
  private final JCheckBox myWholeProject = new JCheckBox("Whole project", true);

  public ModuleScopeSelectionView(Project project, VirtualFile requestor, boolean showProjectItem, boolean showExplanation) {
  }

  public JComponent getComponent() {
    return myWholeProject;
  }

  /** The chosen roots; null stands for the whole project. */
  public List<VirtualFile> getSelectedRoots() {
    return myWholeProject.isSelected() ? Collections.singletonList(null) : List.of();
  }
}
