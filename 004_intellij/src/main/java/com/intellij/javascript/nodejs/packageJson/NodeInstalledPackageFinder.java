/*
 * Finds where a named package is installed, starting from a file or directory. The constructor
 * records the package.json in the starting directory and collects node_modules directories found
 * while walking up from that location. findInstalledPackage first asks the Yarn PnP manager when
 * that package.json is under PnP, then tries each collected node_modules directory in turn and
 * returns the first match. The version of a match is read lazily: through a local NIO path when
 * one exists, otherwise from package.json through the VFS after refreshing it.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.NodePackageVersionUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.impl.VirtualFileSystemEntry;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.SemVer;
import com.intellij.util.ui.EDT;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Resolves installed packages in the context of a given initial directory.
 */
public class NodeInstalledPackageFinder {
  private static final Logger LOG = Logger.getInstance(NodeInstalledPackageFinder.class);

  private @NotNull final Project myProject;
  private final @Nullable VirtualFile myPackageJson;
  private final @NotNull List<VirtualFile> myNodeModulesDirs;

  public NodeInstalledPackageFinder(@NotNull Project project, @NotNull VirtualFile initialLocation) {
    myProject = project;
    // For a file, its parent directory is the one searched for package.json.
    VirtualFile initialDir = initialLocation.isDirectory() ? initialLocation : initialLocation.getParent();
    myPackageJson = PackageJsonUtil.findChildPackageJsonFile(initialDir);
    myNodeModulesDirs = new ArrayList<>();
    // If the project is already disposed the list stays empty, so only a PnP lookup can still
    // succeed.
    ReadAction.run(() -> {
      if (project.isDisposed()) {
        return;
      }
      NodeModuleSearchUtil.processUpNodeModulesDirs(project, initialLocation, nodeModulesDir -> {
        myNodeModulesDirs.add(nodeModulesDir);
        // Returning true keeps the walk going, so every node_modules directory it reports is kept,
        // in the order reported.
        return true;
      });
    });
  }

  @Nullable
  public InstalledPackageVersion findInstalledPackage(@NotNull String packageName) {
    // Prefixed names such as "node:fs" are never looked up and always yield null.
    if (packageName.startsWith("node:") || packageName.startsWith("bun:")) {
      return null;
    }
    YarnPnpManager yarnPnpManager = YarnPnpManager.getInstance(myProject);
    if (myPackageJson != null && yarnPnpManager.isUnderPnp(myPackageJson)) {
      VirtualFile packageDir = yarnPnpManager.findInstalledPackageDir(myPackageJson, packageName);
      InstalledPackageVersion version = createVersion(packageDir);
      // If PnP gives no usable directory, the node_modules search below still runs.
      if (version != null) return version;
    }
    for (VirtualFile nodeModulesDir : myNodeModulesDirs) {
      // A scoped name such as "@scope/pkg" resolves as a two-level relative path.
      VirtualFile packageDir = nodeModulesDir.findFileByRelativePath(packageName);
      InstalledPackageVersion version = createVersion(packageDir);
      if (version != null) return version;
    }
    return null;
  }

  private @Nullable InstalledPackageVersion createVersion(@Nullable VirtualFile packageDir) {
    // A missing path or a plain file yields null, so the caller moves on to the next candidate.
    if (packageDir == null || !packageDir.isDirectory()) return null;
    VirtualFile packageJson = findPackageJson(packageDir);
    // package.json is located now, but the version is read only when getVersion is first called.
    return new InstalledPackageVersion(packageDir, packageJson, () -> {
      SemVer version = fetchPackageVersion(packageDir, packageJson);
      if (version == null) {
        LOG.info("Cannot fetch version of the installed package " + packageDir.getPath() + " (package.json: " + (packageJson != null));
      }
      return version;
    });
  }

  private static @Nullable VirtualFile findPackageJson(@NotNull VirtualFile packageDir) {
    VirtualFile packageJson = PackageJsonUtil.findChildPackageJsonFile(packageDir);
    // A synchronous VFS refresh is tried only where allowed, to pick up a package.json the VFS has
    // not seen yet.
    if (packageJson == null && canRefreshSync()) {
      packageJson = VfsUtil.refreshAndFindChild(packageDir, "package.json");
    }
    return packageJson;
  }

  /**
   * @param packageDir   package dir
   * @param packageJson  "packages/.../node_modules/PKG/package.json" file
   */
  private @Nullable SemVer fetchPackageVersion(@NotNull VirtualFile packageDir, @Nullable VirtualFile packageJson) {
    Path nioPackageDir = null;
    try {
      // toNioPath throws UnsupportedOperationException for files that are not on the local file
      // system.
      nioPackageDir = packageDir.toNioPath();
    }
    catch (UnsupportedOperationException ignored) {
      // not backed by a local file system, fall back to VFS
    }

    // With a local path the NIO result is returned even when it is null; the VFS route is not
    // tried.
    if (nioPackageDir != null) {
      SemVer nioVersion = NodePackageVersionUtil.getPackageVersion(nioPackageDir);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Fetched nio version " + nioVersion + " from " + nioPackageDir);
      }
      return nioVersion;
    }

    if (packageJson == null) return null;

    // Files under a project content root with no symlink on their path are treated as kept current
    // by the file watcher, so no explicit refresh is made.
    boolean refreshedByWatcher = isRefreshedByFileWatcher(packageJson);
    if (!refreshedByWatcher) {
      // When a synchronous refresh is not allowed, the refresh is asynchronous, and the version
      // read next may come from content that has not been refreshed yet.
      VfsUtil.markDirtyAndRefresh(!canRefreshSync(), false, false, packageJson);
    }
    SemVer version = PackageJsonData.getOrCreate(packageJson).getVersion();
    if (LOG.isDebugEnabled()) {
      String refreshMsg = refreshedByWatcher ? "file_watcher" : canRefreshSync() ? "sync" : "async";
      LOG.debug("(refreshed: " + refreshMsg + ") Fetched vfs version " + version + " from " + packageJson.getPath());
    }
    return version;
  }

  private boolean isRefreshedByFileWatcher(@NotNull VirtualFile file) {
    VirtualFileSystemEntry entry = ObjectUtils.tryCast(file, VirtualFileSystemEntry.class);
    if (entry == null) {
      return false;
    }
    if (entry.thisOrParentHaveSymlink()) {
      return false;
    }
    ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(myProject);
    // The content root lookup is wrapped in a read action because the file index needs read
    // access.
    return ReadAction.compute(() -> fileIndex.getContentRootForFile(file, false) != null);
  }

  // Synchronous refresh only outside of a read action and off the EDT
  private static boolean canRefreshSync() {
    return !ApplicationManager.getApplication().isReadAccessAllowed() && !EDT.isCurrentThreadEdt();
  }
}
