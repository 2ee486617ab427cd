// Stand-in for the host platform: a run configuration of a project.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public interface RunConfiguration extends RunProfile {
  Project getProject();

  /** The factory that made the configuration; none when no factory did. */
  default ConfigurationFactory getFactory() {
    return null;
  }

  /** The configuration's type; one made by no factory has none. */
  default ConfigurationType getType() {
    return null;
  }
}
