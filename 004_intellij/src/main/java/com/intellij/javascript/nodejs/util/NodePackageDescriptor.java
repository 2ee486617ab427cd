package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes which packages a package field offers: their names, how a typed text becomes a
 * package, and which installed packages are listed.
 */
public class NodePackageDescriptor {
  private final List<String> myPackageNames;
  private final Map<String, String> myRequiredPackages;

  public NodePackageDescriptor(@NotNull String... packageNames) {
    this(List.of(packageNames));
  }

  public NodePackageDescriptor(@NotNull List<String> packageNames) {
    this(packageNames, Map.of(), null);
  }

  /**
   * @param requiredPackages for a package name, the package that must be declared beside it for it to count
   */
  public NodePackageDescriptor(@NotNull List<String> packageNames, @NotNull Map<String, String> requiredPackages, @Nullable String placeholderText) {
    // Copied, so later changes to the caller's list or map don't show. List.copyOf and Map.copyOf
    // throw on null elements, keys or values.
    myPackageNames = List.copyOf(packageNames);
    myRequiredPackages = Map.copyOf(requiredPackages);
  }

  public @Nullable String getDependencyByPackageName(@NotNull String packageName) {
    return myRequiredPackages.get(packageName);
  }

  public @NotNull List<String> getPackageNames() {
    return myPackageNames;
  }

  public @NotNull NodePackage createPackage(@NotNull String path) {
    return new NodePackage(path);
  }

  public @NotNull NodePackageRef createPackageRef(@NotNull String text) {
    // Here any text, even an empty one, becomes a ref that holds a package at that path.
    return NodePackageRef.create(createPackage(text));
  }

  public @NotNull NodePackageRef dereferenceIfProjectRef(@NotNull Project project, @NotNull NodePackageRef ref) {
    // Here every ref is returned unchanged.
    return ref;
  }

  public @NotNull FileChooserDescriptor createFileChooserDescriptor() {
    return FileChooserDescriptorFactory.createSingleFolderDescriptor();
  }

  public @NotNull String getHintText() {
    return "";
  }

  public @NotNull List<NodePackage> listAvailable(@NotNull Project project,
                                                 @Nullable NodeJsInterpreter interpreter,
                                                 @Nullable VirtualFile contextFileOrDirectory,
                                                 boolean directDependenciesInsideProject) {
    // Packages the package.json does not declare are left out when directDependenciesInsideProject
    // is set.
    return listAvailable(project, interpreter, contextFileOrDirectory, directDependenciesInsideProject, false);
  }

  /**
   * The packages of this descriptor installed in the node_modules folders from the context up,
   * nearest first. A package whose required package the package.json beside node_modules does not declare is skipped. With
   * {@code directDependenciesInsideProject}, only folders under the project's base path count, and
   * only packages that the package.json beside node_modules declares, unless {@code includeUndeclared}.
   */
  public @NotNull List<NodePackage> listAvailable(@NotNull Project project,
                                                 @Nullable NodeJsInterpreter interpreter,
                                                 @Nullable VirtualFile contextFileOrDirectory,
                                                 boolean directDependenciesInsideProject,
                                                 boolean includeUndeclared) {
    List<NodePackage> result = new ArrayList<>();
    // With no context there is nothing to search from, so the list is empty.
    if (contextFileOrDirectory == null) return result;
    String basePath = project.getBasePath();
    NodeModuleSearchUtil.processUpNodeModulesDirs(project, contextFileOrDirectory, nodeModules -> {
      VirtualFile owner = nodeModules.getParent();
      // Both sides get a trailing "/" so that "/work/app2" is not taken as inside "/work/app".
      // Returning true keeps walking up.
      if (directDependenciesInsideProject && (basePath == null || !(owner.getPath() + "/").startsWith(basePath + "/"))) {
        return true;
      }
      VirtualFile packageJson = owner.findChild("package.json");
      // data stays null when the owner has no package.json. Then neither a required package nor
      // the package itself counts as declared.
      PackageJsonData data = packageJson != null ? PackageJsonData.getOrCreate(packageJson) : null;
      for (String name : myPackageNames) {
        // A scoped name such as "@types/node" is found through its scope folder.
        VirtualFile dir = nodeModules.findFileByRelativePath(name);
        String required = myRequiredPackages.get(name);
        if (dir == null || !dir.isDirectory() || (required != null && (data == null || !data.isDependencyOfAnyType(required)))) continue;
        if (directDependenciesInsideProject && !includeUndeclared && (data == null || !data.isDependencyOfAnyType(name))) continue;
        NodePackage pkg = createPackage(dir.getPath());
        // Each path is kept once, at its first, nearest position.
        if (!result.contains(pkg)) result.add(pkg);
      }
      return true;
    });
    return result;
  }

  /** The nearest declared package of this descriptor, or a package with an empty path when there is none. */
  public @NotNull NodePackage findFirstDirectDependencyPackage(@NotNull Project project,
                                                               @Nullable NodeJsInterpreter interpreter,
                                                               @Nullable VirtualFile contextFileOrDirectory) {
    // Only packages declared in package.json files under the project count here.
    List<NodePackage> available = listAvailable(project, interpreter, contextFileOrDirectory, true);
    // An empty path means none was found. Callers test isEmptyPath, not null.
    return available.isEmpty() ? createPackage("") : available.get(0);
  }

  public @NotNull List<NodePackageRef> listPackageRefs(@NotNull Project project,
                                                      @Nullable NodeJsInterpreter interpreter,
                                                      @Nullable VirtualFile contextFileOrDirectory) {
    // No refs here, so the package field lists nothing unless a subclass offers refs.
    return List.of();
  }
}
