package com.intellij.javascript.nodejs;

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a folder imported as a module as Node.js does: the file that its package.json names,
 * else its index file; a path is tried as written, then with each extension in order.
 */
public class NodeModuleDirectorySearchProcessor implements JSDirectorySearchProcessor {
  /**
   * Shared instance that uses the default implicit extensions.
   */
  public static final NodeModuleDirectorySearchProcessor PROCESSOR = new NodeModuleDirectorySearchProcessor();

  private final String @NotNull [] myExtensions;

  public NodeModuleDirectorySearchProcessor() {
    this(JSFileReferencesUtil.IMPLICIT_EXTENSIONS);
  }

  public NodeModuleDirectorySearchProcessor(String @NotNull [] extensions) {
    myExtensions = extensions;
  }

  /**
   * Extensions are tried in this order, and the first file found wins.
   */
  protected String[] getExtensions() {
    return myExtensions;
  }

  @Override
  public @Nullable VirtualFile loadDirectory(@NotNull VirtualFile directory) {
    // A plain folder lookup reads package.json too, and the folder itself is reported as the root.
    ResolvedModuleInfo info = loadDirectory(null, directory, ModuleType.EXACT_PATH, true);
    return info != null ? info.getModuleMainFile() : null;
  }

  /**
   * @param deep whether the folder's package.json is read; without it only the index file is tried
   */
  public @Nullable ResolvedModuleInfo loadDirectory(@Nullable VirtualFile moduleSourceRoot, @NotNull VirtualFile dir, @NotNull ModuleType type,
                                                    boolean deep) {
    // With no root given, the loaded folder is the root that results report.
    if (moduleSourceRoot == null) moduleSourceRoot = dir;
    if (deep) {
      VirtualFile packageJsonFile = PackageJsonUtil.findChildPackageJsonFile(dir);
      String path = packageJsonFile != null ? findPathInPackageJson(PackageJsonData.getOrCreate(packageJsonFile), packageJsonFile) : null;
      if (!StringUtil.isEmpty(path)) {
        // "./lib/" names the same folder as "lib"
        String relativePath = StringUtil.trimEnd(StringUtil.trimStart(path, "./"), '/');
        // The package.json path may name a file with its own extension, or a folder whose index
        // file is then taken.
        ResolvedModuleInfo resolved = doResolveModule(moduleSourceRoot, type, dir, relativePath, true, true);
        if (resolved != null) return resolved;
      }
    }
    // Used when deep is false, package.json is absent, its path is empty, or that path resolves to
    // nothing. "index" is only tried with an extension added, never bare.
    return doResolveModule(moduleSourceRoot, type, dir, "index", false, false);
  }

  /**
   * Subclasses may read another field; an empty or null result falls through to the index file.
   */
  protected @Nullable String findPathInPackageJson(@NotNull PackageJsonData data, @NotNull VirtualFile packageJsonFile) {
    return data.getMain();
  }

  /**
   * @param exactName whether [path] may name the file with its own extension
   * @param directory whether a folder at [path] is loaded in turn (its index file)
   */
  protected @Nullable ResolvedModuleInfo doResolveModule(@NotNull VirtualFile moduleSourceRoot, @NotNull ModuleType type,
                                                         @NotNull VirtualFile dir, @NotNull String path,
                                                         boolean exactName, boolean directory) {
    VirtualFile exact = exactName ? dir.findFileByRelativePath(path) : null;
    // A folder at the path never counts as the module file itself.
    if (exact != null && !exact.isDirectory()) return new ResolvedModuleInfo(moduleSourceRoot, exact, type);
    for (String extension : getExtensions()) {
      VirtualFile file = dir.findFileByRelativePath(path + extension);
      if (file != null && !file.isDirectory()) return new ResolvedModuleInfo(moduleSourceRoot, file, type);
    }
    // deep false stops the nested folder's package.json from being read; only its index file is
    // tried. A path "lib" tries lib, then lib plus each extension, then lib's index.
    if (directory && exact != null) return loadDirectory(moduleSourceRoot, exact, type, false);
    return null;
  }
}
