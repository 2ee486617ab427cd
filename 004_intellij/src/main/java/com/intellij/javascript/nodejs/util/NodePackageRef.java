package com.intellij.javascript.nodejs.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Either a package by name, resolved later (e.g. "npm", "yarn" or "Project"), or a concrete package.
 */
public final class NodePackageRef {
  private final String myReferenceName;
  private final NodePackage myConstantPackage;

  /**
   * Each factory sets exactly one of the two and leaves the other null.
   */
  private NodePackageRef(@Nullable String referenceName, @Nullable NodePackage constantPackage) {
    myReferenceName = referenceName;
    myConstantPackage = constantPackage;
  }

  public static @NotNull NodePackageRef create(@NotNull String referenceName) {
    return new NodePackageRef(referenceName, null);
  }

  public static @NotNull NodePackageRef create(@NotNull NodePackage pkg) {
    return new NodePackageRef(null, pkg);
  }

  public @Nullable String getReferenceName() {
    return myReferenceName;
  }

  /** Whether the ref holds a package itself rather than a name. */
  public boolean isConstant() {
    return getConstantPackage() != null;
  }

  public @Nullable NodePackage getConstantPackage() {
    return myConstantPackage;
  }

  /** The name, or the package's path: what the settings store. */
  public @NotNull String getIdentifier() {
    // Does not throw for refs from the factories, since one of the two is always set.
    return myConstantPackage != null ? myConstantPackage.getSystemIndependentPath() : Objects.requireNonNull(myReferenceName);
  }

  @Override
  public boolean equals(Object o) {
    // Both parts must match, so a name ref never equals a package ref with the same identifier
    // text.
    return o instanceof NodePackageRef ref && Objects.equals(myReferenceName, ref.myReferenceName)
           && Objects.equals(myConstantPackage, ref.myConstantPackage);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myReferenceName, myConstantPackage);
  }

  @Override
  public String toString() {
    return getIdentifier();
  }
}
