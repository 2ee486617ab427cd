// Stand-in for the host platform: a listener of changes of the project's roots.
package com.intellij.openapi.roots;

import com.intellij.util.messages.Topic;

public interface ModuleRootListener {
  Topic<ModuleRootListener> TOPIC = new Topic<>("Project roots changes", ModuleRootListener.class);

  default void rootsChanged(ModuleRootEvent event) {
  }
}
