package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's package.json files as build files, with the scripts of each, listed again when the file changes.
 */
@Service(Service.Level.PROJECT)
public final class PackageJsonBuildFileManager {
  private final Project myProject;
  private final Map<VirtualFile, CachedStructure> myStructures = new ConcurrentHashMap<>();
  private volatile @Nullable Collection<VirtualFile> myConfiguredFiles;

  public PackageJsonBuildFileManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PackageJsonBuildFileManager getInstance(@NotNull Project project) {
    return project.getService(PackageJsonBuildFileManager.class);
  }

  public @NotNull Collection<VirtualFile> getBuildfiles() {
    Collection<VirtualFile> configured = myConfiguredFiles;
    return configured != null ? configured : PackageJsonFileManager.getInstance(myProject).getValidPackageJsonFiles();
  }

  /** The package.json files that the notifier's configuration found; they stand in for the scanned ones. */
  public void setPackageJsonFilesFromConfiguration(@NotNull List<VirtualFile> files) {
    myConfiguredFiles = List.copyOf(files);
  }

  public @Nullable NpmScriptsStructure getCachedStructure(@NotNull VirtualFile packageJson) {
    CachedStructure cached = myStructures.get(packageJson);
    if (cached == null || cached.stamp != packageJson.getModificationStamp()) {
      try {
        cached = new CachedStructure(packageJson.getModificationStamp(), NpmScriptsUtil.listTasks(myProject, packageJson));
      }
      catch (JsbtTaskFetchException e) {
        return null;
      }
      myStructures.put(packageJson, cached);
    }
    return cached.structure;
  }

  private record CachedStructure(long stamp, @NotNull NpmScriptsStructure structure) {
  }
}
