// Stand-in for the host platform: makes a settings page when the page is wanted.
package com.intellij.openapi.options;

public abstract class ConfigurableProvider {
  public abstract Configurable createConfigurable();

  public boolean canCreateConfigurable() {
    return true;
  }
}
