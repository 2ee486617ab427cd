/*
 * Locates the package that a file inside a node_modules tree belongs to, and derives the names and
 * paths used to import it. getStructure runs two upward walks. findParentNodeModules picks the
 * package directory and its nearest enclosing node_modules.
 * getDirectoryToCalcModuleNameInNodeModules then picks the base directory that import paths are
 * made relative to. The resulting immutable instance answers package-name and import-path queries,
 * rewriting the name when the package's parent is a directory that NodeModuleUtil.isTypesDir
 * accepts.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSNodeModuleStructure {

  /**
   * Base for relative import paths: the types directory nearest node_modules on the way up from
   * the package, or node_modules itself when there is none.
   */
  public final @NotNull VirtualFile directoryToCalcModuleName;
  public final @NotNull VirtualFile moduleDirectory;
  /**
   * The node_modules directory nearest above the package; getPackageName compares the package's
   * parent against it to decide whether to add a prefix.
   */
  public final @NotNull VirtualFile nodeModules;

  public static @Nullable JSNodeModuleStructure getStructure(@NotNull Project project, @NotNull VirtualFile fileToImport) {
    var directories = findParentNodeModules(project, fileToImport);
    if (directories == null) return null;
    var moduleDirectory = directories.first;
    if (moduleDirectory == null) return null;
    var nodeModules = directories.second;
    var directoryToCalcModuleName = getDirectoryToCalcModuleNameInNodeModules(moduleDirectory);
    if (directoryToCalcModuleName == null) return null;
    return new JSNodeModuleStructure(moduleDirectory, directoryToCalcModuleName, nodeModules);
  }

  private static @Nullable Pair<VirtualFile, VirtualFile> findParentNodeModules(@NotNull Project project,
                                                                                @NotNull VirtualFile dstFile) {
    ProgressManager.checkCanceled();
    VirtualFile currentDirectory = dstFile.getParent();
    // A directory argument counts as its own first candidate, while a plain file gets its parent
    // as candidate only once the loop advances. Example: for node_modules/x.js no candidate exists
    // yet when node_modules is reached, so the walk returns null.
    VirtualFile prevDirectory = dstFile.isDirectory() ? dstFile : null;
    VirtualFile prevDirectoryWithPackageJson = null;
    VirtualFile underScopedPackage = null;
    VirtualFile contentRoot = JSLibraryUtil.getContentRootForFile(project, dstFile);
    while (currentDirectory != null) {
      if (currentDirectory.getName().startsWith("@")) {
        // support first-level @scopes
        underScopedPackage = prevDirectory;
      }
      // The node_modules test runs before the content-root test, so a content root that is itself
      // named node_modules is still used.
      if (ArrayUtil.contains(currentDirectory.getName(), new String[]{"node_modules"})) {
        // the nearest 'node_modules' wins; prefer a directory with package.json, then a scoped package
        var module = prevDirectoryWithPackageJson != null
                     ? prevDirectoryWithPackageJson :
                     underScopedPackage != null ? underScopedPackage : prevDirectory;
        return module == null ? null : Pair.create(module, currentDirectory);
      }
      if (Objects.equals(contentRoot, currentDirectory)) {
        return null;
      }
      // Higher hits overwrite lower ones. With package.json in both node_modules/foo and
      // node_modules/foo/lib, foo is the one chosen.
      if (null != currentDirectory.findChild("package.json")) {
        prevDirectoryWithPackageJson = currentDirectory;
      }
      prevDirectory = currentDirectory;
      currentDirectory = currentDirectory.getParent();
    }

    return null;
  }

  /**
   * Walks up from the package to the first node_modules, remembering the last types directory met,
   * which is the one nearest node_modules. The package directory itself counts if it is one.
   * Returns null if no node_modules is reached.
   */
  private static @Nullable VirtualFile getDirectoryToCalcModuleNameInNodeModules(@NotNull VirtualFile moduleDirectory) {
    var current = moduleDirectory;
    VirtualFile nodeModulesDirectory = null;
    var directoryToCalcModuleName = NodeModuleUtil.isTypesDir(current) ? current : null;
    while (current != null) {
      current = current.getParent();
      if (current == null) {
        continue;
      }
      if (NodeModuleUtil.isTypesDir(current)) {
        directoryToCalcModuleName = current;
        continue;
      }
      if ("node_modules".equals(current.getName())) {
        nodeModulesDirectory = current;
        break;
      }
    }
    if (nodeModulesDirectory == null) {
      return null;
    }
    // If 'node_modules' directory in module: 'node_modules/module-package-name'
    // Otherwise like '@types': 'node_modules/@types/module-name'
    if (directoryToCalcModuleName == null) {
      directoryToCalcModuleName = nodeModulesDirectory;
    }
    return directoryToCalcModuleName;
  }

  public JSNodeModuleStructure(@NotNull VirtualFile moduleDirectory,
                               @NotNull VirtualFile directoryToCalcName, @NotNull VirtualFile nodeModules) {
    this.directoryToCalcModuleName = directoryToCalcName;
    this.moduleDirectory = moduleDirectory;
    this.nodeModules = nodeModules;
  }

  public @NotNull String getPackageName() {
    var parent = moduleDirectory.getParent();
    // Example: node_modules/@s/p gives "@s/p" and node_modules/p gives "p". Only one parent level
    // is added, so a more deeply nested package gets just its immediate parent as prefix.
    return parent.equals(nodeModules) ? moduleDirectory.getName() : parent.getName() + "/" + moduleDirectory.getName();
  }

  public @NotNull String getOriginalPackageName() {
    var parent = moduleDirectory.getParent();

    // The conversion applies only to the package's own name, and only when its direct parent is a
    // types directory.
    if (NodeModuleUtil.isTypesDir(parent)) {
      return ES6CreateImportUtil.convertScopedTypesName(moduleDirectory.getName());
    }
    return getPackageName();
  }

  public boolean isFromTypes() {
    return NodeModuleUtil.isTypesDir(moduleDirectory.getParent());
  }

  public @NotNull String getNodeModulePath(@NotNull VirtualFile moduleOrFileToImport) {
    // The path uses '/' separators on every platform. It is null when the target is not under the
    // base directory, and that case comes back as an empty string.
    var path = VfsUtilCore.findRelativePath(directoryToCalcModuleName, moduleOrFileToImport, '/');
    if (path == null || !isFromTypes()) {
      return StringUtil.notNullize(path);
    }
    var moduleName = moduleDirectory.getName();
    // This is a plain string-prefix test, so the rewrite happens only when the path begins with
    // the package name; otherwise the path is returned as is.
    if (!path.startsWith(moduleName)) return path;

    var convertedModuleName = ES6CreateImportUtil.convertScopedTypesName(moduleName);
    if (convertedModuleName.equals(moduleName)) return path;
    // Keeps everything after the name, including the leading '/', so only the first segment is
    // replaced. Example: path "n/index.d.ts" with module name "n" keeps "/index.d.ts" after the
    // converted name.
    var rest = path.substring(moduleName.length());
    return convertedModuleName + rest;
  }
}
