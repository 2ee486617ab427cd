// Stand-in for the host platform: downloads and installs one plug-in. There is no plug-in repository here: the
// installation is recorded, and takes effect on restart as any other would.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.ide.plugins.InstalledPluginsState;
import com.intellij.openapi.extensions.PluginId;

public final class PluginDownloader {
  private final PluginId id;

  private PluginDownloader(PluginId id) {
    this.id = id;
  }

  public static PluginDownloader createDownloader(PluginId id) {
    return new PluginDownloader(id);
  }

  public PluginId getId() {
    return id;
  }

  public void install() {
    InstalledPluginsState.getInstance().onPluginInstall(id);
  }
}
