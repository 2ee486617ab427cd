/*
 * Deprecated callback interface whose two methods default to doing nothing, so implementers
 * override only the notifications they need; the package.json passed may be null.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/**
 * Notified when package.json dependencies are updated externally.
 */
@Deprecated
public interface PackageJsonDependenciesExternalUpdateListener {
  default void externalUpdateStarted(@Nullable VirtualFile packageJson) {
  }

  default void externalUpdateFinished(@Nullable VirtualFile packageJson) {
  }
}
