/*
 * Narrows a delegated search scope to the files that a context file may resolve against. Files
 * with no node-module structure pass by default. A package file passes only if its package, or its
 * original name, is a dependency declared in a package.json whose directory encloses the context
 * file. The dependency names, and the packages shadowed by an @types counterpart, are gathered
 * once in the constructor. Answers from contains are memoized per instance, and subclasses refine
 * the decision through the protected hooks and the monorepo symlink check.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.monorepo.JSMonorepoManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.modules.JSNodeModuleStructure;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSNodeModulesHandlerScope extends DelegatingGlobalSearchScope {

  @NotNull
  protected final Project myProject;

  @NotNull
  private final Set<String> myModules;
  @NotNull
  private final Set<String> myExcludedPackages;
  @NotNull
  private final VirtualFile myContextFile;
  @Nullable
  protected final JSModuleStatusOwner.ModuleStatus myStatus;
  @NotNull
  protected final NodeModulesDirectoryManager myNodeModulesDirectoryManager;
  @NotNull
  protected final JSMonorepoManager myMonorepoManager;

  /**
   * Memo of accepted files; it is consulted before myExcludedFiles, so a file present in both
   * counts as inside.
   */
  protected final Set<VirtualFile> myContainingFiles = VfsUtilCore.createCompactVirtualFileSet();
  protected final Set<VirtualFile> myExcludedFiles = VfsUtilCore.createCompactVirtualFileSet();

  public JSNodeModulesHandlerScope(@NotNull Project project, @NotNull VirtualFile contextFile,
                                   @NotNull GlobalSearchScope baseScope, @Nullable JSModuleStatusOwner.ModuleStatus status) {
    super(baseScope);

    myProject = project;
    myModules = getAcceptableModules(project, contextFile);
    // Must run after myModules is assigned, because the exclusions are derived from the collected
    // dependency names.
    myExcludedPackages = getExcludedModules(myModules);

    myContextFile = contextFile;
    myStatus = status;
    // TypeScript library files are seeded as excluded, so contains rejects them without consulting
    // the base scope or any structure.
    myExcludedFiles.addAll(TypeScriptLibraryProvider.getAllLibraries(project));

    myNodeModulesDirectoryManager = NodeModulesDirectoryManager.getInstance(project);
    myMonorepoManager = JSMonorepoManager.getInstance(project);
  }

  @Override
  public final boolean contains(@NotNull VirtualFile file) {
    // Nothing here removes entries, so each file's answer is fixed at its first query for the
    // lifetime of this instance.
    if (myContainingFiles.contains(file)) return true;
    if (myExcludedFiles.contains(file)) return false;

    boolean result = containsWithoutCache(file);
    if (result) myContainingFiles.add(file);
    else myExcludedFiles.add(file);
    return result;
  }

  private boolean containsWithoutCache(@NotNull VirtualFile file) {
    // The base scope is checked first, so its rejection overrides every acceptance rule below.
    if (!super.contains(file)) return false;

    JSNodeModuleStructure structure = JSNodeModuleStructure.getStructure(myProject, file);
    // A null structure sends the file to the project-file hook; otherwise the node-modules hook
    // decides.
    return structure == null ? isAcceptableProjectFile(file) : isAcceptableNodeModulesFile(file, structure);
  }

  protected boolean isAcceptableProjectFile(@NotNull VirtualFile toCheck) {
    return true;
  }

  protected boolean isAcceptableNodeModulesFile(@NotNull VirtualFile toCheck, @NotNull JSNodeModuleStructure structure) {
    return isAcceptableNodeModulesStructure(structure);
  }

  private boolean isAcceptableNodeModulesStructure(@NotNull JSNodeModuleStructure structure) {
    String packageName = structure.getPackageName();
    // Typings packages are rejected outright when neither their name nor their original name is a
    // declared dependency.
    if (structure.isFromTypes() && !myModules.contains(packageName) && !myModules.contains(structure.getOriginalPackageName())) {
      return false;
    }
    // A package passes when either name is declared, unless its own name is shadowed by a declared
    // @types entry, which keeps the typings and drops the implementation package.
    return (myModules.contains(packageName) || myModules.contains(structure.getOriginalPackageName()))
           && !myExcludedPackages.contains(packageName);
  }

  protected boolean isSymlinkedNodeModule(@NotNull VirtualFile toCheck, @Nullable JSConfig config) {
    // Linking through symlinks is only considered in workspace monorepos; every other project
    // returns false here.
    if (!myMonorepoManager.isWorkspaceMonorepo()) return false;

    if (config != null && config.isNodeResolution()) {
      // The file is mapped to its symlink source dependency relative to the context file, and that
      // source's package must meet the same dependency rules.
      VirtualFile symlinkedFile = myNodeModulesDirectoryManager.getSymlinkSourceDependencyFile(toCheck, myContextFile);
      JSNodeModuleStructure structure = JSNodeModuleStructure.getStructure(myProject, symlinkedFile);
      return structure != null && isAcceptableNodeModulesStructure(structure);
    }
    return false;
  }

  // Packages that also have an "@types/..." dependency are excluded in favour of their typings
  private static Set<String> getExcludedModules(@NotNull Set<String> moduleNames) {
    Set<String> toRemove = new HashSet<>();
    for (String name : moduleNames) {
      if (name.startsWith("@types/")) {
        // The prefix is stripped and the remainder converted by convertScopedTypesName to obtain
        // the name of the package being shadowed.
        String realName = ES6CreateImportUtil.convertScopedTypesName(name.substring("@types/".length()));
        toRemove.add(realName);
      }
    }
    return toRemove;
  }

  @Nullable
  public static VirtualFile findNearestPackageJson(@NotNull Project project, @NotNull VirtualFile contextFile) {
    Set<VirtualFile> packageJsonFiles = getPackageJsonFilesFromParentDirs(project, contextFile);
    if (packageJsonFiles.isEmpty()) {
      return null;
    }

    VirtualFile nearest = null;
    for (VirtualFile file: packageJsonFiles) {
      // A candidate is replaced when the new file's directory lies strictly below it, so the
      // deepest wins. Because every candidate encloses the context file, they lie on one ancestor
      // chain, and the result does not depend on set iteration order.
      if (nearest == null || VfsUtilCore.isAncestor(nearest.getParent(), file.getParent(), true)) {
        nearest = file;
      }
    }

    return nearest;
  }

  private static @NotNull Set<VirtualFile> getPackageJsonFilesFromParentDirs(@NotNull Project project, @NotNull VirtualFile contextFile) {
    PackageJsonFileManager manager = PackageJsonFileManager.getInstance(project);
    Set<VirtualFile> files = manager.getValidPackageJsonFiles();
    if (files.isEmpty()) {
      return Collections.emptySet();
    }

    Set<VirtualFile> result = new HashSet<>();
    for (VirtualFile file : files) {
      VirtualFile directory = file.getParent();
      // The ancestry test is strict, so a package.json whose directory is the context file itself
      // is skipped.
      if (VfsUtilCore.isAncestor(directory, contextFile, true)) {
        result.add(file);
      }
    }
    return result;
  }

  /**
   * Unions the dependencies of every enclosing package.json, from the nearest up to the root, with
   * duplicates collapsing in the set. When no package.json encloses the context file, the set is
   * empty and no node-modules package is accepted.
   */
  public static @NotNull Set<String> getAcceptableModules(@NotNull Project project, @NotNull VirtualFile contextFile) {
    Set<String> moduleNames = new HashSet<>();
    Set<VirtualFile> packageJsonFiles = getPackageJsonFilesFromParentDirs(project, contextFile);

    for (VirtualFile file : packageJsonFiles) {
      PackageJsonData data = PackageJsonData.getOrCreate(file);

      moduleNames.addAll(data.getAllDependencies());
    }
    return moduleNames;
  }
}
