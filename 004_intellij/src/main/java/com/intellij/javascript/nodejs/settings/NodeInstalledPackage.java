/*
 * Holds a Node package found on disk, adding to its name and optional version the package
 * directory and whether it came from the global node_modules.
 */
package com.intellij.javascript.nodejs.settings;

import com.intellij.webcore.packaging.InstalledPackage;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("UnusedDeclaration")
public class NodeInstalledPackage extends InstalledPackage {
  private final Path mySourceRootDir;
  private final boolean myGlobal;

  public NodeInstalledPackage(@NotNull String name, @Nullable String version, @NotNull Path sourceRootDir, boolean global) {
    super(name, version);
    mySourceRootDir = sourceRootDir;
    myGlobal = global;
  }

  /**
   * The tooltip shows the package's directory path.
   */
  @Override
  public @Nullable String getTooltipText() {
    return mySourceRootDir.toString();
  }

  public @NotNull Path getSourceRootDir() {
    return mySourceRootDir;
  }

  public boolean isGlobal() {
    return myGlobal;
  }
}
