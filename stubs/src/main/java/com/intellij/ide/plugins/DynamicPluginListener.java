// Stand-in for the host platform: a listener of plug-ins loaded and unloaded while the application runs.
package com.intellij.ide.plugins;

import com.intellij.util.messages.Topic;

public interface DynamicPluginListener {
  Topic<DynamicPluginListener> TOPIC = new Topic<>("dynamic plugins", DynamicPluginListener.class);

  default void pluginLoaded(Object pluginDescriptor) {
  }

  default void pluginUnloaded(Object pluginDescriptor, boolean isUpdate) {
  }
}
