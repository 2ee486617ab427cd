package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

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
    return NodePackageRef.create(createPackage(text));
  }

  public @NotNull NodePackageRef dereferenceIfProjectRef(@NotNull Project project, @NotNull NodePackageRef ref) {
    return ref;
  }

  public @NotNull FileChooserDescriptor createFileChooserDescriptor() {
    return FileChooserDescriptorFactory.createSingleFolderDescriptor();
  }

  public @NotNull String getHintText() {
    return "";
  }

  public @NotNull List<NodePackageRef> listPackageRefs(@NotNull Project project,
                                                      @Nullable NodeJsInterpreter interpreter,
                                                      @Nullable VirtualFile contextFileOrDirectory) {
    return List.of();
  }
}
