// Stand-in for the host platform: hears that a plug-in was installed or uninstalled.
package com.intellij.ide.plugins;

public interface PluginStateListener {
  void install(IdeaPluginDescriptor descriptor);

  void uninstall(IdeaPluginDescriptor descriptor);
}
