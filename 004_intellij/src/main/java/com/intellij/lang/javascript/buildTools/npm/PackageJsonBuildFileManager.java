/*
 * Tracks which package.json files the project treats as npm build files and caches each file's
 * scripts. The base set is the list supplied from configuration, or the files
 * PackageJsonFileManager reports as valid until such a list is set. getBuildfiles layers the files
 * added or removed by hand on top of that base set. Each cached structure is read again once the
 * file's modification stamp changes.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's package.json files as build files, with the scripts of each, listed again when the file changes.
 */
@Service(Service.Level.PROJECT)
public final class PackageJsonBuildFileManager implements JsbtFileManager {
  private final Project myProject;
  private final Map<VirtualFile, CachedStructure> myStructures = new ConcurrentHashMap<>();
  private volatile @Nullable Collection<VirtualFile> myConfiguredFiles;
  /**
   * addBuildfile clears an earlier removal and getBuildfiles filters removals after adding, so
   * whichever of add or remove came last for a file decides whether it is listed.
   */
  private final Set<VirtualFile> myRemovedFiles = ConcurrentHashMap.newKeySet();
  private final Set<VirtualFile> myAddedFiles = ConcurrentHashMap.newKeySet();

  public PackageJsonBuildFileManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PackageJsonBuildFileManager getInstance(@NotNull Project project) {
    return project.getService(PackageJsonBuildFileManager.class);
  }

  @Override
  public boolean hasBuildfiles() {
    return !getBuildfiles().isEmpty();
  }

  @Override
  public @NotNull Collection<VirtualFile> getBuildfiles() {
    Collection<VirtualFile> configured = myConfiguredFiles;
    Collection<VirtualFile> files = configured != null ? configured : PackageJsonFileManager.getInstance(myProject).getValidPackageJsonFiles();
    if (!myAddedFiles.isEmpty()) {
      files = ContainerUtil.union(files, myAddedFiles);
    }
    return myRemovedFiles.isEmpty() ? files : ContainerUtil.filter(files, file -> !myRemovedFiles.contains(file));
  }

  @Override
  public void removeBuildfile(@NotNull VirtualFile buildfile) {
    myRemovedFiles.add(buildfile);
  }

  @Override
  public void addBuildfile(@NotNull VirtualFile buildfile) {
    myRemovedFiles.remove(buildfile);
    myAddedFiles.add(buildfile);
  }

  /** The package.json files that the notifier's configuration found; they stand in for the scanned ones. */
  public void setPackageJsonFilesFromConfiguration(@NotNull List<VirtualFile> files) {
    // Once set, the scanned files are no longer consulted; an empty list leaves only the files
    // added by hand.
    myConfiguredFiles = List.copyOf(files);
  }

  @Override
  public @Nullable NpmScriptsStructure getCachedStructure(@NotNull VirtualFile packageJson) {
    CachedStructure cached = myStructures.get(packageJson);
    // A missing entry or a changed stamp causes a re-read. The stamp is taken before the listing
    // runs, so an edit made during the listing leaves the entry stale and it is read again on the
    // next call.
    if (cached == null || cached.stamp != packageJson.getModificationStamp()) {
      try {
        cached = new CachedStructure(packageJson.getModificationStamp(), NpmScriptsUtil.listTasks(myProject, packageJson));
      }
      catch (JsbtTaskFetchException e) {
        // A failed listing returns null and keeps any older entry, whose stamp no longer matches,
        // so the next call tries again.
        return null;
      }
      myStructures.put(packageJson, cached);
    }
    return cached.structure;
  }

  private record CachedStructure(long stamp, @NotNull NpmScriptsStructure structure) {
  }
}
