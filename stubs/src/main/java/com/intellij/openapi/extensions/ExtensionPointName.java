// Stand-in for the host platform: an extension point, whose extensions the launcher registered.
package com.intellij.openapi.extensions;

import launcher.Host;

import java.util.List;

public final class ExtensionPointName<T> {
  private final String name;

  public ExtensionPointName(String name) {
    this.name = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return name;
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    return (List<T>)Host.INSTANCE.extensionInstances(name);
  }
}
