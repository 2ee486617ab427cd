/*
 * Lists Node packages found in a directory's node_modules and in the interpreter's global
 * node_modules, keyed by package name. Local packages are collected first and a name is never
 * replaced, so a local copy hides a global one with the same name. A child directory, or a
 * directory under an "@scope" directory named "@scope/child", is accepted only if its own name
 * passes npm name validation and it holds a package.json or an index file. Local entries are also
 * filtered by the dependencies in the neighbouring package.json.
 */
package com.intellij.javascript.nodejs.settings;

import com.google.common.collect.Maps;
import com.intellij.javascript.nodejs.NodePackageVersionUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.packages.NodePackageUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless; all work is done in static helpers with a fresh map per call.
 */
public final class NodeInstalledPackagesProvider {
  private static final NodeInstalledPackagesProvider INSTANCE = new NodeInstalledPackagesProvider();
  /**
   * Index file names tried in order when a directory has no package.json.
   */
  private static final String[] FILE_EXTENSIONS = new String[]{".js", ".coffee", ".json", ".node"};

  public static @NotNull NodeInstalledPackagesProvider getInstance() {
    return INSTANCE;
  }

  /**
   * A null argument skips that source; with both null the result is empty. The returned collection
   * is the map's values view.
   */
  public @NotNull Collection<NodeInstalledPackage> listInstalledPackages(@Nullable Path currentDir,
                                                                         @Nullable NodeJsLocalInterpreter interpreter) {
    Map<String, NodeInstalledPackage> packageByNameMap = Maps.newHashMap();
    if (currentDir != null) {
      addPackagesFromNodeModulesDir(packageByNameMap, currentDir);
    }
    if (interpreter != null) {
      addGloballyInstalledPackages(packageByNameMap, interpreter);
    }

    return packageByNameMap.values();
  }

  private static void addGloballyInstalledPackages(@NotNull Map<String, NodeInstalledPackage> packageByNameMap,
                                                   @NotNull NodeJsLocalInterpreter interpreter) {
    VirtualFile dir = interpreter.getGlobalNodeModulesVirtualDir();
    // A missing or invalid global directory simply yields no global packages.
    if (dir == null || !dir.isValid()) {
      return;
    }
    addPackagesFromDirectory(dir.toNioPath(), packageByNameMap, true, null);
  }

  private static void addPackagesFromNodeModulesDir(@NotNull Map<String, NodeInstalledPackage> packageByNameMap,
                                                    @NotNull Path currentDir) {
    Path nodeModulesDir = currentDir.resolve("node_modules");
    if (Files.isDirectory(nodeModulesDir)) {
      // The package.json beside node_modules, not inside it. Without one, data stays null and no
      // dependency filter is applied.
      Path packageJsonIoPath = currentDir.resolve("package.json");
      VirtualFile packageJsonFile = Files.isRegularFile(packageJsonIoPath) ? LocalFileSystem.getInstance().findFileByNioFile(packageJsonIoPath) : null;
      PackageJsonData data = packageJsonFile != null ? PackageJsonData.getOrCreate(packageJsonFile) : null;
      addPackagesFromDirectory(nodeModulesDir, packageByNameMap, false, data);
    }
  }


  private static void addPackagesFromDirectory(@NotNull Path dir,
                                               @NotNull Map<String, NodeInstalledPackage> packageByNameMap,
                                               boolean isGlobal,
                                               @Nullable PackageJsonData data) {
    try (DirectoryStream<Path> children = Files.newDirectoryStream(dir)) {
      for (Path child : children) {
        if (Files.isDirectory(child)) {
          String name = child.getFileName().toString();
          // The scope directory itself is also tried under its own name before its children.
          tryAdd(child, name, packageByNameMap, isGlobal, data);
          if (name.startsWith("@")) {
            try (DirectoryStream<Path> subchildren = Files.newDirectoryStream(child)) {
              for (Path subchild : subchildren) {
                // For example node_modules/@types/node is registered as "@types/node".
                String subChildName = name + '/' + subchild.getFileName().toString();
                tryAdd(subchild, subChildName, packageByNameMap, isGlobal, data);
              }
            }
          }
        }
      }
    }
    catch (IOException e) {
      // Wrapped unchecked, so one unreadable directory aborts the whole listing.
      throw new RuntimeException(e);
    }
  }

  private static void tryAdd(@NotNull Path dir, @NotNull String name, @NotNull Map<String, NodeInstalledPackage> packageByNameMap, boolean isGlobal, @Nullable PackageJsonData data) {
    if (canLoadDirectory(dir)) {
      // The dependency check uses the full, possibly scoped name.
      if (data == null || data.isDependencyOfAnyType(name)) {
        // First entry wins, which is what gives local packages priority over global ones.
        if (!packageByNameMap.containsKey(name)) {
          SemVer semVer = NodePackageVersionUtil.getPackageVersion(dir);
          // The version stays null when none can be read from the package directory.
          String version = semVer != null ? semVer.getRawVersion() : null;
          packageByNameMap.put(name, new NodeInstalledPackage(name, version, dir, isGlobal));
        }
      }
    }
  }

  private static boolean canLoadDirectory(@NotNull Path dir) {
    // Validation sees only the last path segment, so a scoped child is checked as "node" rather
    // than "@types/node". A non-null result rejects the directory.
    if (NodePackageUtil.validateNpmPackageName(dir.getFileName().toString()) != null) {
      return false;
    }

    Path packageJson = dir.resolve("package.json");
    if (Files.isRegularFile(packageJson)) {
      return true;
    }

    // For example a directory with no package.json but an index.coffee is still accepted.
    for (String ext : FILE_EXTENSIONS) {
      Path indexFile = dir.resolve("index" + ext);
      if (Files.isRegularFile(indexFile)) {
        return true;
      }
    }

    return false;
  }
}
