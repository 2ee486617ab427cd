// Stand-in for the host platform: makes the run configurations of a type, starting from a template.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  /** A null type means the factory is its own type. */
  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public ConfigurationType getType() {
    return myType != null ? myType : (ConfigurationType)this;
  }

  public String getId() {
    return getType().getId();
  }

  public String getName() {
    return getType().getDisplayName();
  }

  public javax.swing.Icon getIcon() {
    return getType().getIcon();
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);
}
