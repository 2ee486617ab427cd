/*
 * Filters the project's language level mappings down to the files or folders that lie inside a
 * library, computed afresh from the current mappings on each call.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The library files and folders that a language level is set for ({@link JSDialectsMappings}): the library roots the
 * language level pusher takes.
 */
@Service(Service.Level.PROJECT)
public final class JSLanguageLevelApplicableRootsCache {
  private final Project myProject;

  public JSLanguageLevelApplicableRootsCache(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull JSLanguageLevelApplicableRootsCache getInstance(@NotNull Project project) {
    return project.getService(JSLanguageLevelApplicableRootsCache.class);
  }

  public @NotNull Set<VirtualFile> getApplicableLibraryFiles() {
    // The linked set keeps the mappings' order; each file appears once because the mapping keys
    // are already distinct.
    Set<VirtualFile> files = new LinkedHashSet<>();
    for (VirtualFile file : JSDialectsMappings.getInstance(myProject).getMappings().keySet()) {
      if (JSProjectUtil.isInLibrary(file, myProject)) {
        files.add(file);
      }
    }
    return files;
  }
}
