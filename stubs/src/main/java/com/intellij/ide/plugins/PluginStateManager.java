// Stand-in for the host platform: tells the plug-in state listeners of each installation and uninstallation.
package com.intellij.ide.plugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginStateManager {
  private static final List<PluginStateListener> LISTENERS = new CopyOnWriteArrayList<>();

  public static void addStateListener(PluginStateListener listener) {
    LISTENERS.add(listener);
  }

  public static void removeStateListener(PluginStateListener listener) {
    LISTENERS.remove(listener);
  }

  public static void fireState(IdeaPluginDescriptor descriptor, boolean install) {
    for (PluginStateListener listener : LISTENERS) {
      if (install) listener.install(descriptor); else listener.uninstall(descriptor);
    }
  }
}
