/*
 * Holds a package directory, its optional package.json and a version that is either given up front
 * or computed once, on first request, from a supplier. Equality and hashing use only the directory
 * and the package.json, so two instances for the same location are equal whatever their version.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;

import java.util.Objects;
import java.util.function.Supplier;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstalledPackageVersion {
  private final VirtualFile myPackageDir;
  private final VirtualFile myPackageJson;
  private final Lazy<SemVer> myVersionLazy;

  public InstalledPackageVersion(@NotNull VirtualFile packageDir, @Nullable VirtualFile packageJson, @Nullable SemVer version) {
    myPackageDir = packageDir;
    myPackageJson = packageJson;
    // lazyOf wraps a value that is already known, so the lazy counts as initialized from the start
    // and toString prints the real version.
    myVersionLazy = LazyKt.lazyOf(version);
  }

  InstalledPackageVersion(@NotNull VirtualFile packageDir, @Nullable VirtualFile packageJson, @NotNull Supplier<@Nullable SemVer> versionSupplier) {
    myPackageDir = packageDir;
    myPackageJson = packageJson;
    // The supplier runs on the first getVersion call and its result, null included, is cached for
    // later calls.
    myVersionLazy = LazyKt.lazy(versionSupplier::get);
  }

  public @NotNull VirtualFile getPackageDir() {
    return myPackageDir;
  }

  public @Nullable VirtualFile getPackageJson() {
    return myPackageJson;
  }

  public @Nullable SemVer getVersion() {
    return myVersionLazy.getValue();
  }

  @Override
  public String toString() {
    // Checks isInitialized first so that logging or debugging an instance never triggers the
    // possibly costly version lookup.
    return "(dir=" + myPackageDir + ", packageJson=" + myPackageJson + ", version=" + (!myVersionLazy.isInitialized() ? "not-initialized" : myVersionLazy.getValue()) + ")";
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || getClass() != o.getClass()) return false;
    InstalledPackageVersion version = (InstalledPackageVersion)o;
    return Objects.equals(myPackageDir, version.myPackageDir) &&
           Objects.equals(myPackageJson, version.myPackageJson);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myPackageDir, myPackageJson);
  }
}
