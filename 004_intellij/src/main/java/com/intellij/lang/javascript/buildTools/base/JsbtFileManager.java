package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The build files of one build tool in a project.
 */
public interface JsbtFileManager {
  /**
   * Expected to agree with getBuildfiles being non-empty.
   */
  boolean hasBuildfiles();

  /**
   * The current build files; an implementation may work them out anew on each call.
   */
  @NotNull Collection<VirtualFile> getBuildfiles();

  /** The last listed structure of the build file while it is unchanged, else null. */
  @Nullable JsbtFileStructure getCachedStructure(@NotNull VirtualFile buildfile);

  /** The build file is no longer one of the tool's build files. */
  void removeBuildfile(@NotNull VirtualFile buildfile);

  /** The build file is one of the tool's build files, even where it is not found by itself. */
  void addBuildfile(@NotNull VirtualFile buildfile);
}
