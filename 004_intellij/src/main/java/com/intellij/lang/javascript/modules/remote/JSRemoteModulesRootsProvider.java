/*
 * Exposes the libraries held by JSRemoteModulesLibraryManager to the IDE as extra project library
 * roots, and reports their source roots as the roots to watch. Both methods read the manager's
 * current library map on every call and keep nothing between calls.
 */
package com.intellij.lang.javascript.modules.remote;

import com.intellij.lang.javascript.library.JSSyntheticLibraryProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider;
import com.intellij.openapi.roots.SyntheticLibrary;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public class JSRemoteModulesRootsProvider extends AdditionalLibraryRootsProvider implements JSSyntheticLibraryProvider {
  @Override
  public @NotNull @Unmodifiable Collection<SyntheticLibrary> getAdditionalProjectLibraries(@NotNull Project project) {
    // A library is dropped whole if any of its source roots is invalid, so a partly deleted
    // library is not indexed.
    List<SyntheticLibrary> result = ContainerUtil.filter(
      JSRemoteModulesLibraryManager.getInstance(project).getLibraries().values(),
      library -> !VfsUtilCore.hasInvalidFiles(library.getSourceRoots()));
    return result;
  }

  @Override
  public @NotNull Collection<VirtualFile> getRootsToWatch(@NotNull Project project) {
    // Roots shared by several libraries are listed once, and here invalid roots are skipped one by
    // one rather than dropping their whole library.
    var result = JSRemoteModulesLibraryManager.getInstance(project).getLibraries().values().stream()
      .flatMap(library -> library.getSourceRoots().stream())
      .distinct()
      .filter(VirtualFile::isValid)
      .collect(Collectors.toList());
    return result;
  }
}
