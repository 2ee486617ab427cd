/*
 * Builds the list of npm-family package managers a user can pick, and turns typed text or a chosen
 * path into a package reference. listPackageRefs puts the project placeholder first unless
 * myProjectField is set. It then adds the bare manager names, then discovered files: yarn release
 * scripts under .yarn/releases, binaries next to the interpreter, and PATH installations for local
 * interpreters. Entries already present are skipped, so earlier sources win. Binary lookup builds
 * one candidate path per platform extension and keeps the first candidate that a producer confirms
 * is a regular file. The static lookup helpers are also used by NpmPackageRefResolver.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.Platform;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NpmPackageDescriptor extends NodePackageDescriptor {

  /**
   * Extensions tried in order for each platform, so "npm" in directory D gives D\npm.cmd and then
   * D\npm.exe on Windows, but only D/npm on Unix. Only these two platform keys are present.
   */
  private static final EnumMap<Platform, List<String>> EXT_BY_PLATFORM = new EnumMap<>(Map.of(
    Platform.WINDOWS, List.of(".cmd", ".exe"),
    Platform.UNIX, List.of("")
  ));

  /**
   * When true, listPackageRefs leaves out the project package-manager placeholder ref.
   */
  private final boolean myProjectField;

  NpmPackageDescriptor(boolean projectField) {
    // These four names drive the bare-name refs, the PATH scan and the chooser title.
    super("npm", "yarn", "pnpm", "bun");
    myProjectField = projectField;
  }

  @Override
  public @NotNull NodePackageRef createPackageRef(@NotNull String text) {
    // A known manager name or the literal "Project" stays a symbolic ref. Any other text is
    // treated as a file path and wrapped as a package.
    if (getPackageNames().contains(text) || "Project".equals(text)) {
      return NodePackageRef.create(text);
    }

    return NodePackageRef.create(createPackage(text));
  }

  @Override
  public @NotNull NpmNodePackage createPackage(@NotNull String path) {
    // The remote protocol prefix is stripped so the package holds a plain path.
    return new NpmNodePackage(LocalFilePath.stripRemoteProtocol(path));
  }

  @Override
  public @NotNull NodePackageRef dereferenceIfProjectRef(@NotNull Project project, @NotNull NodePackageRef ref) {
    // The project placeholder is replaced by the ref NpmManager currently holds for the project.
    // Every other ref is returned unchanged.
    if (NpmUtil.isProjectPackageManagerPackageRef(ref)) {
      return NpmManager.getInstance(project).getPackageRef();
    }
    return ref;
  }

  @Override
  public @NotNull FileChooserDescriptor createFileChooserDescriptor() {
    // Files and folders are both selectable. Hidden entries are shown on Unix so dot-directories
    // can be browsed.
    FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileOrFolderDescriptor()
      .withShowHiddenFiles(SystemInfo.isUnix);
    // The title lists the names joined by "/", e.g. "npm/yarn/pnpm/bun".
    descriptor.withTitle(JavaScriptBundle.message("node.package.selector.multiple.packages.binary.file.title", StringUtil.join(getPackageNames(), "/")));
    return descriptor;
  }

  @Override
  public @NotNull String getHintText() {
    return JavaScriptBundle.message("node.package.binary.file.hint", StringUtil.join(getPackageNames(), "/"));
  }

  @Override
  public @NotNull List<NodePackageRef> listPackageRefs(@NotNull Project project, @Nullable NodeJsInterpreter interpreter, @Nullable VirtualFile contextFileOrDirectory) {
    List<NodePackageRef> result = new ArrayList<>();

    // The placeholder goes first so it heads the list whenever it is offered.
    if (!myProjectField) {
      result.add(NpmUtil.createProjectPackageManagerPackageRef());
    }

    for (String pkgName : getPackageNames()) {
      result.add(NodePackageRef.create(pkgName));
    }

    // The three discovery sources are gathered separately and then merged in this fixed priority
    // order.
    List<NodePackage> yarnProjectLocalBinaryFiles = findYarnProjectLocalBinaryCjsFiles(project);
    List<NodePackage> pkgs = ContainerUtil.mapNotNull(getPackageNames(), name -> findBinaryFilePackage(interpreter, name));
    List<NpmNodePackage> systemPackages = detectSystemWideInstallations(interpreter);

    // contains() compares refs by equality, so a path found by several sources appears once, at
    // its earliest position.
    for (NodePackage systemPkg : ContainerUtil.concat(yarnProjectLocalBinaryFiles, pkgs, systemPackages)) {
      NodePackageRef pkg = NodePackageRef.create(systemPkg);
      if (!result.contains(pkg)) {
        result.add(pkg);
      }
    }

    return result;
  }

  private static @NotNull List<NodePackage> findYarnProjectLocalBinaryCjsFiles(@NotNull Project project) {
    // JavaScript files under .yarn/releases next to each valid package.json
    List<NodePackage> list = ReadAction.compute(() -> {
      return PackageJsonFileManager.getInstance(project)
        .getValidPackageJsonFiles()
        .stream()
        .flatMap(it -> {
          VirtualFile parent = it.getParent();
          VirtualFile releasesDir = parent == null ? null : parent.findFileByRelativePath(".yarn/releases");
          VirtualFile[] children = releasesDir == null ? VirtualFile.EMPTY_ARRAY : releasesDir.getChildren();
          return Arrays.stream(children)
            .filter(child -> NpmNodePackage.isJavaScriptFile(child.getName()))
            .map(child -> new NpmNodePackage(child.getPath()));
        })
        .collect(Collectors.toList());
    });
    return list;
  }

  public static @Nullable NpmNodePackage findBinaryFilePackage(@Nullable NodeJsInterpreter interpreter,
                                                               @NotNull String binaryFileNameWithoutExtension) {
    // For a local interpreter the directory holding the node executable is searched, e.g.
    // /usr/local/bin/node leads to /usr/local/bin/npm.
    if (interpreter instanceof NodeJsLocalInterpreter) {
      String interpreterPath = ((NodeJsLocalInterpreter)interpreter).getInterpreterSystemDependentPath();
      return findLocalBinaryFilePackage(PathUtil.getParentPath(interpreterPath), binaryFileNameWithoutExtension);
    }
    else if (interpreter instanceof WslNodeInterpreter) {
      WslNodeInterpreter wslInterpreter = (WslNodeInterpreter)interpreter;
      // WSL paths always use Unix naming, and file existence is checked through the WSL
      // interpreter rather than the host file system.
      return findBinaryFilePackage(PathUtil.getParentPath(wslInterpreter.getWslInterpreterPath()),
                                   binaryFileNameWithoutExtension,
                                   Platform.UNIX,
                                   f -> findWslBinaryFilePackage(f, wslInterpreter));
    }
    else if (interpreter instanceof NodeJsRemoteInterpreter) {
      // Remote interpreters get the bare name unchecked, since there is no local file to probe.
      return new NpmNodePackage(binaryFileNameWithoutExtension);
    }
    // Null interpreters and any other interpreter kind yield no package.
    return null;
  }

  private static @Nullable NpmNodePackage findBinaryFilePackage(@NotNull String targetBinDirectory,
                                                                @NotNull String binaryFileNameWithoutExtension,
                                                                @NotNull Platform targetPlatform,
                                                                @NotNull Function<String, NpmNodePackage> producer) {
    List<String> binaryFilePaths = getBinaryFilePaths(targetBinDirectory, binaryFileNameWithoutExtension, targetPlatform);

    // Candidates are tried in extension order, and the first non-null producer result wins, so
    // npm.cmd beats npm.exe in the same directory.
    return binaryFilePaths.stream().map(producer).filter(Objects::nonNull).findFirst().orElse(null);
  }

  private static @NotNull List<String> getBinaryFilePaths(@NotNull String targetBinDirectory,
                                                          @NotNull String binaryFileNameWithoutExtension,
                                                          @NotNull Platform targetPlatform) {
    // Only WINDOWS and UNIX have entries in EXT_BY_PLATFORM.
    List<String> extensions = EXT_BY_PLATFORM.get(targetPlatform);
    List<String> list = ContainerUtil.map(extensions, it -> {
      return targetBinDirectory + targetPlatform.fileSeparator + binaryFileNameWithoutExtension + it;
    });
    return list;
  }

  private @NotNull List<NpmNodePackage> detectSystemWideInstallations(@Nullable NodeJsInterpreter interpreter) {
    // Only local interpreters scan PATH. Every other interpreter, and null, gets an empty list.
    if (interpreter instanceof NodeJsLocalInterpreter) {
      return findAllLocalBinaryFilePackagesInPath();
    }
    else {
      List<NpmNodePackage> list = List.of();
      return list;
    }
  }

  private @NotNull List<NpmNodePackage> findAllLocalBinaryFilePackagesInPath() {
    List<NpmNodePackage> list = getPackageNames().stream()
      .flatMap(name -> {
        // Every PATH match is collected for each extension of the current platform, grouped by
        // extension rather than by PATH order.
        List<File> allExeFiles = EXT_BY_PLATFORM.get(Platform.current()).stream()
          .flatMap(ext -> PathEnvironmentVariableUtil.findAllExeFilesInPath(name + ext).stream())
          .toList();

        // keep only the first executable found in each directory
        Set<String> parentDirs = new HashSet<>();
        List<File> uniqueExeFiles = new ArrayList<>();
        for (File file : allExeFiles) {
          String parentDirPath = file.getParent();
          // Set.add returns false for a directory already seen, so npm.exe is dropped when npm.cmd
          // from the same directory came earlier.
          if (parentDirs.add(parentDirPath)) {
            uniqueExeFiles.add(file);
          }
        }

        // Matches that are not regular files are filtered out, leaving one package per directory
        // per manager name.
        return uniqueExeFiles.stream()
          .map(it -> findLocalBinaryFilePackage(it.getAbsolutePath()))
          .filter(Objects::nonNull);
      })
      .collect(Collectors.toList());
    return list;
  }

  static @Nullable NpmNodePackage findLocalBinaryFilePackageInPath(@NotNull String binaryFileNameWithoutExtension) {
    // Only one executable is searched for, by bare name. A missing executable or a non-file result
    // gives null.
    File exeFile = PathEnvironmentVariableUtil.findExecutableInPathOnAnyOS(binaryFileNameWithoutExtension);
    if (exeFile != null) {
      return findLocalBinaryFilePackage(exeFile.getAbsolutePath());
    }
    else {
      return null;
    }
  }

  public static @Nullable NpmNodePackage findLocalBinaryFilePackage(@NotNull String targetBinDirectory,
                                                                    @NotNull String binaryFileNameWithoutExtension) {
    return findBinaryFilePackage(targetBinDirectory, binaryFileNameWithoutExtension, Platform.current(), NpmPackageDescriptor::findLocalBinaryFilePackage);
  }

  private static @Nullable NpmNodePackage findLocalBinaryFilePackage(@NotNull String localFilePath) {
    // Only the FILE kind is accepted; directories and missing paths become null.
    return NpmNodePackage.getLocalFileKind(localFilePath) == NpmNodePackage.FileKind.FILE ? new NpmNodePackage(localFilePath) : null;
  }

  private static @Nullable NpmNodePackage findWslBinaryFilePackage(@NotNull String linuxBinaryFile, @NotNull WslNodeInterpreter interpreter) {
    // Same rule as the local check, but the file kind is queried through the WSL interpreter for
    // the Linux path.
    return NpmNodePackage.getWslFileKind(linuxBinaryFile, interpreter) == NpmNodePackage.FileKind.FILE ? new NpmNodePackage(linuxBinaryFile) : null;
  }
}
