package com.intellij.lang.javascript.buildTools.npm;

import org.jetbrains.annotations.NotNull;

/**
 * A script of a package.json's "scripts" object.
 */
public final class NpmScript {
  private final NpmScriptsStructure myStructure;
  private final String myName;

  public NpmScript(@NotNull NpmScriptsStructure structure, @NotNull String name) {
    myStructure = structure;
    myName = name;
  }

  public @NotNull NpmScriptsStructure getStructure() {
    return myStructure;
  }

  public @NotNull String getName() {
    return myName;
  }
}
