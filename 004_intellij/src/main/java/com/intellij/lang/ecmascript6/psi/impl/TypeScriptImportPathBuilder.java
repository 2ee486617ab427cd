/*
 * Works out which file and linked package an import path should point at when the imported file is
 * TypeScript, using the tsconfig that owns that file. getLinkedProject maps a package's source
 * root onto the config's output directory, so an import through a linked package can resolve
 * through compiled output. adjustFileToImport swaps the source file for its counterpart under a
 * separate declaration directory, but only in a workspace monorepo and only when the mapping path
 * names that directory. Both use detectRootDir to find the source root, and detectRootDir caches
 * its graph-based result on the config object.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.monorepo.JSMonorepoManager;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.config.JSFileImports;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSParsedPathElement;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptImportPathBuilder extends JSImportPathBuilder {
  private final @NotNull JSMonorepoManager myMonorepoManager;
  private final @NotNull TypeScriptConfigService myConfigService;

  public TypeScriptImportPathBuilder(@NotNull JSImportPathConfiguration configuration) {
    super(configuration);
    Project project = configuration.getProject();
    myMonorepoManager = JSMonorepoManager.getInstance(project);
    myConfigService = TypeScriptConfigService.Provider.get(project);
  }

  /**
   * Returns null when there is no package name, no linked package root, no config, or when the
   * file is outside the config's source root. Definition files keep the base result unchanged.
   * Example: rootDir /pkg/src, outDir /pkg/dist and referencedRoot /pkg give a symlinked project
   * mapping /pkg/src to /pkg/dist.
   */
  @Override
  protected @Nullable JSLinkedProject getLinkedProject(@NotNull VirtualFile referencedRoot,
                                                       @Nullable VirtualFile placePackageJson,
                                                       @Nullable String importPackageName) {
    if (importPackageName == null) return null;

    JSLinkedProject linkedProject = super.getLinkedProject(referencedRoot, placePackageJson, importPackageName);
    if (TypeScriptUtil.isDefinitionFile(myFileToImport)) return linkedProject;

    VirtualFile linkedPackage = linkedProject != null ? linkedProject.getLinkedPackageRoot() : null;
    if (linkedPackage == null) return null;

    TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(myProject, myFileToImport);
    if (config == null) return null;

    VirtualFile configDirectory = config.getConfigDirectory();
    // Passing true makes the check strict, so a file lying in the config directory itself passes,
    // while the directory itself does not.
    if (!VfsUtilCore.isAncestor(configDirectory, myFileToImport, true)) return null;
    VirtualFile sourceRoot = getSourceRoot(config, myFileToImport);
    if (sourceRoot == null) return null;

    VirtualFile outDirectory = config.getEffectiveOutDirectory();
    // When the output directory is the source root, sources and output share one tree, so the
    // referenced root is used for both sides of the mapping.
    if (outDirectory.equals(sourceRoot)) {
      return new TypeScriptSymlinkLinkedProject(referencedRoot, linkedPackage, referencedRoot, referencedRoot, importPackageName);
    }
    // The output directory must sit inside the referenced package root (non-strict, so it may
    // equal it), or the import could not reach it through the package.
    if (!VfsUtilCore.isAncestor(referencedRoot, outDirectory, false)) return null;
    return new TypeScriptSymlinkLinkedProject(referencedRoot, linkedPackage, sourceRoot, outDirectory, importPackageName);
  }

  /**
   * Example: mapping "pkg/types/foo", declaration dir /pkg/types, file /pkg/src/a/foo.ts and root
   * dir /pkg/src give relative path "a", so a child named "foo" plus the first extension that
   * exists is looked up in /pkg/types/a. On any miss, the original file is returned.
   */
  @Override
  protected @NotNull VirtualFile adjustFileToImport(String mapping) {
    VirtualFile fileToImport = myFileToImport;
    if (!myMonorepoManager.isWorkspaceMonorepo()) {
      return fileToImport;
    }
    TypeScriptConfig config = getConfigWithExplicitDeclarationDir();
    if (config == null) {
      return fileToImport;
    }

    VirtualFile declarationDir = config.getEffectiveDeclarationDirectory();
    String declarationDirName = declarationDir.getName();
    JSParsedPathElement[] pathElements = JSParsedPathElement.Parser.parseReferenceText(mapping, false);
    // Redirects only when some segment of the mapping equals the declaration directory's name,
    // meaning the mapping already points into declaration output.
    if (!ContainerUtil.exists(pathElements, element -> declarationDirName.equals(element.getText()))) {
      return fileToImport;
    }

    VirtualFile sourceRootDir = detectRootDir(myProject, config);
    VirtualFile canonicalFile = fileToImport.getCanonicalFile();
    if (canonicalFile == null) {
      return fileToImport;
    }
    String relativeOutPath = VfsUtilCore.getRelativePath(canonicalFile.getParent(), sourceRootDir);
    VirtualFile directory = relativeOutPath == null ? null : declarationDir.findFileByRelativePath(relativeOutPath);
    if (directory == null) {
      return fileToImport;
    }
    // A mapping ending in "*" or "/" names a directory or pattern, so the file's own name is used;
    // otherwise the last path segment of the mapping is taken.
    String fileName = !mapping.endsWith("*") && !mapping.endsWith("/")
                      ? StringUtil.substringAfterLast(mapping, "/")
                      : fileToImport.getName();
    String fileNameWithoutExtension = JSFileReferencesUtil.getFileNameWithoutExtension(fileName, myExtensions);
    if (StringUtil.isEmpty(fileNameWithoutExtension)) {
      return fileToImport;
    }
    // Extensions are tried in myExtensions order, and the first existing child wins.
    for (String extension : myExtensions) {
      VirtualFile child = directory.findChild(fileNameWithoutExtension + extension);
      if (child == null) continue;
      return child;
    }
    return fileToImport;
  }

  /**
   * Starts from the nearest tsconfig.json above the imported file and gives up when the importing
   * module lies in or under that config's directory. Otherwise it returns that config if its
   * declaration dir differs from its config dir, or failing that, the first referenced config in
   * the same directory whose declaration dir also differs.
   */
  private @Nullable TypeScriptConfig getConfigWithExplicitDeclarationDir() {
    VirtualFile parentTsConfigFile = TypeScriptConfigUtil.getParentConfigWithName(myFileToImport, "tsconfig.json");
    VirtualFile parentConfigDirectory = parentTsConfigFile != null ? parentTsConfigFile.getParent() : null;
    VirtualFile moduleFileDirectory = myPlaceModuleFile.getParent();
    if (parentConfigDirectory == null || moduleFileDirectory == null) return null;
    if (VfsUtilCore.isAncestor(parentConfigDirectory, moduleFileDirectory, false)) {
      return null;
    }
    //take first config that is not located nearby
    TypeScriptConfig parentConfig = myConfigService.parseConfigFile(parentTsConfigFile);
    if (parentConfig == null) {
      return null;
    }
    VirtualFile parentDir = parentConfig.getConfigDirectory();
    VirtualFile declarationDir = parentConfig.getEffectiveDeclarationDirectory();
    if (!declarationDir.equals(parentDir)) {
      return parentConfig;
    }

    for (VirtualFile referencedConfigFile : parentConfig.getReferences()) {
      // Only referenced configs placed beside the parent config are considered, for example a
      // sibling config in the same folder.
      if (!Objects.equals(referencedConfigFile.getParent(), parentDir)) {
        continue;
      }
      TypeScriptConfig referencedConfig = myConfigService.parseConfigFile(referencedConfigFile);
      if (referencedConfig == null) {
        continue;
      }
      declarationDir = referencedConfig.getEffectiveDeclarationDirectory();
      if (!declarationDir.equals(parentDir)) {
        return referencedConfig;
      }
    }
    return null;
  }

  private @Nullable VirtualFile getSourceRoot(@NotNull TypeScriptConfig importFileConfig, @NotNull VirtualFile fileToImport) {
    VirtualFile rootDir = detectRootDir(myProject, importFileConfig);
    return VfsUtilCore.isAncestor(rootDir, fileToImport, true) ? rootDir : null;
  }

  /**
   * Declaration files are dropped before taking the common ancestor. A single real file yields its
   * parent directory. If no ancestor is found, or it lies outside configDir, configDir is
   * returned.
   */
  private static @NotNull VirtualFile getCommonGraphAncestor(@NotNull VirtualFile configDir,
                                                             @NotNull Set<VirtualFile> nodes) {
    List<VirtualFile> realFiles = ContainerUtil.filter(nodes, node -> !TypeScriptUtil.isDefinitionFile(node));
    VirtualFile ancestor = realFiles.size() == 1
                           ? realFiles.getFirst().getParent()
                           : VfsUtil.getCommonAncestor(realFiles);
    VirtualFile file = ancestor != null && VfsUtilCore.isAncestor(configDir, ancestor, false)
                       ? ancestor
                       : configDir;
    return file;
  }

  /**
   * An explicit rootDir wins. A composite config falls back to its own directory. Otherwise null
   * tells the caller to compute a root from the file graph.
   */
  private static @Nullable VirtualFile getDefaultRoot(@NotNull TypeScriptConfig importFileConfig) {
    VirtualFile rootDir = importFileConfig.getRootDirFile();
    if (rootDir != null) {
      return rootDir;
    }
    if (importFileConfig.isComposite()) {
      return importFileConfig.getConfigDirectory();
    }
    return null;
  }


  /**
   * Never returns null. A config that is not a UserDataHolder falls back to its config directory.
   */
  public static @NotNull VirtualFile detectRootDir(@NotNull Project project, @NotNull TypeScriptConfig importFileConfig) {
    VirtualFile root = getDefaultRoot(importFileConfig);
    if (root != null) {
      return root;
    }
    VirtualFile configFile = importFileConfig.getConfigFile();
    if (importFileConfig instanceof UserDataHolder) {
      // The cached ancestor depends on the config's own dependencies plus VFS structure changes,
      // so adding, moving or deleting files recomputes it.
      return CachedValuesManager.getManager(project).getCachedValue((UserDataHolder)importFileConfig, () -> {
        JSFileImports structure = importFileConfig.getConfigImportResolveStructure();
        Set<VirtualFile> roots = structure.getRootFiles();
        VirtualFile ancestor = getCommonGraphAncestor(configFile.getParent(), roots);
        Collection<Object> dependencies = new ArrayList<>(importFileConfig.getDependencies());
        dependencies.add(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
        return CachedValueProvider.Result.create(ancestor, dependencies);
      });
    }
    return importFileConfig.getConfigDirectory();
  }
}
