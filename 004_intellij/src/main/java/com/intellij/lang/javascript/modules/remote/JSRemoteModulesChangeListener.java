package com.intellij.lang.javascript.modules.remote;

import org.jetbrains.annotations.NotNull;

/**
 * Hears the changes of the remote modules registry, published on its topic.
 */
public interface JSRemoteModulesChangeListener {
  /**
   * Receives one change at a time, with its type and module.
   */
  void onRemoteModuleChanged(@NotNull JSRemoteModulesChangeEvent event);
}
