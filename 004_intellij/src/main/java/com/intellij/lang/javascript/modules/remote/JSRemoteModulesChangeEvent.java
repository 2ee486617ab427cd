package com.intellij.lang.javascript.modules.remote;

import org.jetbrains.annotations.NotNull;

/**
 * One change of the remote modules registry: a module created, modified or removed.
 */
public final class JSRemoteModulesChangeEvent {
  private final @NotNull JSRemoteModulesEventType myType;
  private final @NotNull JSRemoteModule myModule;

  /**
   * An event always has both a type and the module it concerns.
   */
  public JSRemoteModulesChangeEvent(@NotNull JSRemoteModulesEventType type, @NotNull JSRemoteModule module) {
    myType = type;
    myModule = module;
  }

  public @NotNull JSRemoteModulesEventType getType() {
    return myType;
  }

  public @NotNull JSRemoteModule getModule() {
    return myModule;
  }
}
