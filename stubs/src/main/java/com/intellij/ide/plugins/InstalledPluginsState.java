// Stand-in for the host platform: the plug-ins installed while the IDE runs, which take effect on restart.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InstalledPluginsState {
  private static final InstalledPluginsState INSTANCE = new InstalledPluginsState();

  private final Set<PluginId> installed = ConcurrentHashMap.newKeySet();

  public static InstalledPluginsState getInstance() {
    return INSTANCE;
  }

  public boolean wasInstalled(PluginId id) {
    return installed.contains(id);
  }

  public void onPluginInstall(PluginId id) {
    installed.add(id);
  }
}
