// Stand-in for the host platform: the tool window factories that the descriptors register, by tool window id.
package com.intellij.openapi.wm;

import launcher.Extension;
import launcher.Host;

public final class ToolWindowFactories {
  public static Object findFactory(String id) {
    for (Extension extension : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.toolWindow", java.util.List.of())) {
      if (id.equals(extension.getAttributes().get("id"))) return extension.getInstance();
    }
    return null;
  }
}
