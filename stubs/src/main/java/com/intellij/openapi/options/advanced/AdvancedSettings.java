// Stand-in for the host platform: the advanced settings, declared by the plugin descriptors' advancedSetting elements.
// Nothing changes a setting here, so each has its declared default.
package com.intellij.openapi.options.advanced;

import launcher.Extension;
import launcher.Host;

import java.util.List;

public abstract class AdvancedSettings {
  /** The value of the boolean setting [id]; an id that no descriptor declares is an error. */
  public static boolean getBoolean(String id) {
    for (Extension setting : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.advancedSetting", List.of())) {
      if (id.equals(setting.getAttributes().get("id"))) return Boolean.parseBoolean(setting.getAttributes().get("default"));
    }
    throw new IllegalArgumentException("Unknown advanced setting: " + id);
  }
}
