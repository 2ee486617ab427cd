// Stand-in for the host platform: a kind of run configuration, with the factories that make them.
package com.intellij.execution.configurations;

import javax.swing.Icon;

public interface ConfigurationType {
  String getDisplayName();

  Icon getIcon();

  String getId();

  ConfigurationFactory[] getConfigurationFactories();
}
