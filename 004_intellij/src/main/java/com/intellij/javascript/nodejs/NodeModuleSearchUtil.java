package com.intellij.javascript.nodejs;

import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for package names and node_modules lookups.
 */
public final class NodeModuleSearchUtil {
  /**
   * Fixed order for "main" lookups, apart from the processor's extension list.
   */
  private static final List<String> MAIN_EXTENSIONS = List.of(".js", ".json", ".node");

  private NodeModuleSearchUtil() { }

  /** "@scope/name" gives "@scope"; an unscoped name gives null. */
  public static @Nullable String getScopeByPackageName(@NotNull String packageName) {
    int slash = packageName.indexOf('/');
    // slash > 1 requires a character between '@' and '/': "@s/x" gives "@s", while "@/x" and
    // "@scope" give null.
    return packageName.startsWith("@") && slash > 1 ? packageName.substring(0, slash) : null;
  }

  /** The package that a module path names: "@scope/name" or "name", without the path inside the package. */
  public static @NotNull String extractDependencyName(@NotNull String modulePath) {
    // "@scope/name/lib/a.js" gives "@scope/name", "lodash/fp" gives "lodash", and a lone "@scope"
    // gives "@scope" unchanged.
    String[] parts = modulePath.split("/", -1);
    return parts.length > 1 && parts[0].startsWith("@") ? parts[0] + "/" + parts[1] : parts[0];
  }

  /** True for "@scope/name". */
  public static boolean isScopedPackageName(@NotNull String packageName) {
    return getScopeByPackageName(packageName) != null;
  }

  /** "@scope/name" gives "scope", without '@'; an unscoped name gives null. */
  public static @Nullable String getScopeByScopedPackageName(@NotNull String packageName) {
    String scope = getScopeByPackageName(packageName);
    return scope == null ? null : scope.substring(1);
  }

  /** "@scope/name" gives "name"; an unscoped name gives null. */
  public static @Nullable String getNameByScopedPackageName(@NotNull String packageName) {
    String scope = getScopeByPackageName(packageName);
    // The +1 skips the slash, so "@a/b/c" gives "b/c".
    return scope == null ? null : packageName.substring(scope.length() + 1);
  }

  /**
   * Hands each node_modules folder from the folder of [file] up to the file system root to
   * [processor], nearest first, until it returns false.
   */
  public static void processUpNodeModulesDirs(@NotNull Project project, @NotNull VirtualFile file,
                                              @NotNull Processor<? super VirtualFile> processor) {
    // A file starts the walk at its folder, a folder at itself. A file named node_modules is
    // passed over, and a false from the processor ends the walk.
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile nodeModules = dir.findChild("node_modules");
      if (nodeModules != null && nodeModules.isDirectory() && !processor.process(nodeModules)) {
        return;
      }
    }
  }

  /** True for a scope folder such as "@scope" in node_modules. */
  public static boolean isScopeDirName(@NotNull CharSequence name) {
    // A lone "@" is not a scope.
    return name.length() > 1 && name.charAt(0) == '@';
  }

  /**
   * The package folder that holds [file]: the nearest folder (or [file] itself) that sits in a
   * node_modules folder, or in a scope folder there; null when there is none.
   */
  public static @Nullable VirtualFile findDependencyRoot(@NotNull VirtualFile file) {
    for (VirtualFile dir = file; dir != null; dir = dir.getParent()) {
      VirtualFile parent = dir.getParent();
      // A scope folder is stepped over, so both node_modules/name and node_modules/@scope/name
      // count as package folders.
      if (parent != null && isScopeDirName(parent.getNameSequence())) parent = parent.getParent();
      // The scope folder itself is never returned. For node_modules/@scope/name/lib/a.js the walk
      // climbs to name; with nested node_modules the nearest package wins.
      if (parent != null && NodeModulesDirectoryManager.isNodeModulesDirName(parent.getName()) && !isScopeDirName(dir.getNameSequence())) {
        return dir;
      }
    }
    return null;
  }

  /** The files that a package's package.json names as its entry points. */
  public static final class ModuleMainFiles {
    private final Collection<VirtualFile> myFiles;

    private ModuleMainFiles(@NotNull Collection<VirtualFile> files) {
      myFiles = files;
    }

    public @NotNull Collection<VirtualFile> getFiles() {
      return myFiles;
    }
  }

  /**
   * The file that [main] of the package in [moduleDir] names, found as node finds it: the path itself, then with
   * .js, .json or .node added, then the index file of the folder it names; an empty [main] names the index file of [moduleDir].
   */
  public static @Nullable VirtualFile findMainModuleByPath(@NotNull VirtualFile moduleDir, @Nullable String main) {
    VirtualFile dir = moduleDir;
    if (!StringUtil.isEmptyOrSpaces(main)) {
      // Trims blanks, then drops one leading "./", so " ./lib/main " gives "lib/main".
      String path = StringUtil.trimStart(main.trim(), "./");
      VirtualFile file = moduleDir.findFileByRelativePath(path);
      if (file != null && !file.isDirectory()) return file;
      VirtualFile withExtension = findWithExtension(moduleDir, path);
      // A file with an extension wins over a folder of the same name. When neither exists, null is
      // returned, not the index file of moduleDir.
      if (withExtension != null || file == null) return withExtension;
      // The path names a folder, so that folder's index file is taken.
      dir = file;
    }
    return findWithExtension(dir, "index");
  }

  private static @Nullable VirtualFile findWithExtension(@NotNull VirtualFile dir, @NotNull String path) {
    for (String extension : MAIN_EXTENSIONS) {
      VirtualFile file = dir.findFileByRelativePath(path + extension);
      if (file != null && !file.isDirectory()) return file;
    }
    return null;
  }

  /**
   * Whether [packageDir] holds a package.json, and the files that its "main" and its other main fields (module,
   * es2015, ...) name; the folder's index file when it holds no package.json.
   */
  public static @NotNull Pair<Boolean, ModuleMainFiles> findMainModuleInPackage(@NotNull VirtualFile packageDir) {
    // Insertion order keeps "main" first, and a file named by several fields appears once.
    Set<VirtualFile> files = new LinkedHashSet<>();
    VirtualFile packageJson = packageDir.findChild("package.json");
    // A folder called package.json counts as no package.json.
    if (packageJson == null || packageJson.isDirectory()) {
      addIfNotNull(files, findMainModuleByPath(packageDir, null));
      return Pair.create(false, new ModuleMainFiles(files));
    }
    PackageJsonData data = PackageJsonData.getOrCreate(packageJson);
    addIfNotNull(files, findMainModuleByPath(packageDir, data.getMain()));
    for (String main : data.getAdditionalMains()) {
      // Blank fields are skipped, since an empty path would name the folder's index file.
      if (!StringUtil.isEmptyOrSpaces(main)) addIfNotNull(files, findMainModuleByPath(packageDir, main));
    }
    return Pair.create(true, new ModuleMainFiles(files));
  }

  private static void addIfNotNull(@NotNull Set<VirtualFile> files, @Nullable VirtualFile file) {
    if (file != null) files.add(file);
  }
}
