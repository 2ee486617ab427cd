package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A candidates provider bound to the place that its candidates are looked up for.
 */
public abstract class JSImportCandidatesBase implements JSImportCandidatesProvider {
  /**
   * Shared with subclasses; every lookup is for this one place.
   */
  protected final @NotNull JSImportPlaceInfo myPlaceInfo;

  protected JSImportCandidatesBase(@NotNull JSImportPlaceInfo placeInfo) {
    myPlaceInfo = placeInfo;
  }

  public @NotNull Project getProject() {
    return myPlaceInfo.getProject();
  }

  /** The folder of the package that holds the place's file: the nearest one above it with a package.json; null without one. */
  protected static @Nullable VirtualFile getStructureModuleRoot(@NotNull JSImportPlaceInfo placeInfo) {
    return NodeModuleUtil.findMainModuleRoot(placeInfo.getProject(), placeInfo.getFile());
  }

  /** The project's own files, those under [moduleRoot] when it is given, but for the place's file. */
  protected static @NotNull GlobalSearchScope createProjectImportsScope(@NotNull JSImportPlaceInfo placeInfo, @Nullable VirtualFile moduleRoot) {
    Project project = placeInfo.getProject();
    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    // With subfolders: the root and everything under it.
    if (moduleRoot != null) scope = scope.intersectWith(GlobalSearchScopesCore.directoryScope(project, moduleRoot, true));
    VirtualFile file = placeInfo.getFile();
    // Leaving out the place's own file keeps it from being offered to import from itself; without
    // a file, the scope stays whole.
    return file != null ? scope.intersectWith(GlobalSearchScope.notScope(GlobalSearchScope.fileScope(project, file))) : scope;
  }
}
