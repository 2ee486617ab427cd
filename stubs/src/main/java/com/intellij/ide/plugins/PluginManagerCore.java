// Stand-in for the host platform: the loaded plug-ins.
package com.intellij.ide.plugins;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The loaded plug-ins: the stand-in host loads none besides the parts' descriptors, which carry no product code. */
public final class PluginManagerCore {
  public static final PluginManagerCore INSTANCE = new PluginManagerCore();

  /** Whether the IDE runs from its own source tree: when the system property idea.running.from.sources is true. */
  public static boolean isRunningFromSources() {
    return Boolean.getBoolean("idea.running.from.sources");
  }

  public static boolean isPluginInstalled(com.intellij.openapi.extensions.PluginId id) {
    for (IdeaPluginDescriptor descriptor : getPlugins()) {
      if (descriptor.getPluginId().equals(id.getIdString())) return true;
    }
    return false;
  }

  public static boolean arePluginsInitialized() {
    return true;
  }

  /**
   * Always empty here; the platform returns every loaded plug-in.
   */
  public static IdeaPluginDescriptor[] getPlugins() {
    return new IdeaPluginDescriptor[0];
  }

  public CompletableFuture<List<IdeaPluginDescriptor>> getEnabledPluginRawList() {
    return CompletableFuture.completedFuture(List.of(getPlugins()));
  }
}
