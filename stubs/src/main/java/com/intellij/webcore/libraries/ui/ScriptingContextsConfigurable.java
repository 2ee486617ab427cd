// Stand-in for the host platform: the page that lists which files use which libraries; it shows the mappings and edits none.
package com.intellij.webcore.libraries.ui;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;

import javax.swing.JComponent;
import javax.swing.JList;

public class ScriptingContextsConfigurable implements Configurable {
  private final ScriptingLibraryMappings myMappings;

  public ScriptingContextsConfigurable(Project project, ScriptingLibraryMappings mappings) {
    myMappings = mappings;
  }

  @Override
  public String getDisplayName() {
    return "Libraries";
  }

  @Override
  public JComponent createComponent() {
    return new JList<>(myMappings.getMappings().entrySet().stream()
                         .map(e -> (e.getKey() == null ? "Project" : e.getKey().getPath()) + ": " + String.join(", ", e.getValue()))
                         .toArray(String[]::new));
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public void apply() {
  }
}
