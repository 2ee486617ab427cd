// Stand-in for the host platform: a run configuration made for a place in the code, which can name
// itself after it.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class LocatableConfigurationBase<T> extends RunConfigurationBase<T> {
  private boolean myGeneratedName;

  protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  /** The name that fits the place the configuration runs; null for none. */
  public String suggestedName() {
    return null;
  }

  public String getActionName() {
    String name = suggestedName();
    return name != null ? name : getName();
  }

  public void setGeneratedName() {
    String name = suggestedName();
    if (name != null) setName(name);
    myGeneratedName = true;
  }
}
