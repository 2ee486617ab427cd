// Stand-in for the host platform: a group of settings pages, as the settings dialog lists them.
package com.intellij.openapi.options;

public interface ConfigurableGroup {
  String getDisplayName();

  Configurable[] getConfigurables();
}
