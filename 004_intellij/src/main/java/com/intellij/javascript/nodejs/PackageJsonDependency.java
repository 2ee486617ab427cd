/*
 * Each constant's name is the package.json key itself, so the presentable name and the lookup both
 * use name() unchanged.
 */
package com.intellij.javascript.nodejs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dependency sections of package.json, named as their keys.
 */
@SuppressWarnings("unused")
public enum PackageJsonDependency {
  dependencies,
  devDependencies,
  peerDependencies,
  optionalDependencies,
  bundledDependencies;

  public @NotNull String getPresentableName() {
    return name();
  }

  public static @Nullable PackageJsonDependency findDependencyByName(@NotNull String name) {
    for (PackageJsonDependency dependency : values()) {
      // Case-sensitive exact match; an unknown or differently cased key gives null.
      if (dependency.name().equals(name)) {
        return dependency;
      }
    }
    return null;
  }
}
