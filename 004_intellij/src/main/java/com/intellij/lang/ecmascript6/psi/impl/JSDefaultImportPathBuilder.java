/*
 * Produces candidate import paths for a file being imported, checking two sources before the
 * generic search: Node core library files, named by their file name, and files in the remote
 * modules library, named by the module URL. For resolved package candidates it can also offer a
 * second path, in which a source directory inside the package such as src is swapped for the
 * directory holding the package.json main file. That second path is placed ahead of the unchanged
 * one. Each descriptor goes to the processor, and a false result from any step stops the whole
 * walk.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.frameworks.modules.JSUrlImportsUtil;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.JSNodeModuleStructure;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.javascript.modules.remote.JSRemoteModule;
import com.intellij.lang.javascript.modules.remote.JSRemoteModulesLibraryManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDefaultImportPathBuilder extends JSImportPathBuilder {
  public JSDefaultImportPathBuilder(@NotNull JSImportPathConfiguration configuration) {
    super(configuration);
  }

  @Override
  protected boolean processModuleNamesWithoutExistingImports(@NotNull JSImportDescriptorProcessor processor) {
    if (!processCoreNodeModules(processor)) return false;
    if (!processModuleNameForRemoteModules(processor)) return false;

    return super.processModuleNamesWithoutExistingImports(processor);
  }

  private boolean processCoreNodeModules(@NotNull JSImportDescriptorProcessor processor) {
    // A non-core file passes through with true, so the later steps still run.
    boolean isCoreLibraryFile = isCoreModuleFile(myPlaceModule, myFileToImport);
    if (!isCoreLibraryFile) return true;

    // The core module is named by the bare file name of the target, with that file as both the
    // module file and the resolved file.
    return processWithModuleDescriptor(processor, createModuleDescriptor(myFileToImport.getName(), myFileToImport, myFileToImport));
  }

  private boolean processModuleNameForRemoteModules(@NotNull JSImportDescriptorProcessor processor) {
    // Outside the remote modules library this step does nothing and returns true.
    if (!JSUrlImportsUtil.isInRemoteModulesLibrary(myFileToImport)) return true;

    Map<String, JSRemoteModule> modules = JSRemoteModulesLibraryManager.getInstance(myProject).resolveRemoteModules(myFileToImport);
    for (JSRemoteModule module : modules.values()) {
      VirtualFile entry = module.getEntry();
      // When the target is itself a module's entry, the module URL becomes the import path, with
      // the extension kept exact.
      if (entry.equals(myFileToImport)) {
        if (!processWithModuleDescriptor(processor,
                                         createModuleDescriptor(module.getUrl(), myFileToImport, myFileToImport, JSModuleNameInfo.ExtensionSettings.EXACT))) {
          return false;
        }
      }
      else {
        // Otherwise the element may be reachable through the entry; each descriptor found there
        // yields an import path pointing at the module URL, with the module root as module file
        // and the entry as resolved file.
        Collection<JSImportedElementDescriptor> descriptors =
          ES6CreateImportUtil.resolveSymbolInFile(myProject, entry, myElementToImport, myPlaceModule, true);
        for (JSImportedElementDescriptor descriptor : descriptors) {
          JSModuleDescriptor info = createModuleDescriptor(module.getUrl(), module.getRoot(), entry, JSModuleNameInfo.ExtensionSettings.EXACT);
          if (!processDescriptorAndContributors(processor, new JSSimpleImportDescriptor(info, descriptor))) return false;
        }
      }
    }
    // This is reached after every remote module has been processed; returning false keeps the
    // superclass search from running for files in the remote modules library.
    return false;
  }

  private @NotNull Collection<JSModuleDescriptor> createAndRemap(@NotNull JSNodeModuleStructure structure,
                                                               @NotNull VirtualFile moduleOrFileToImport,
                                                               @NotNull VirtualFile resolvedFile,
                                                               @NotNull Collection<VirtualFile> mainCandidatesAndReExports) {
    JSModuleDescriptor result = createNodeModuleDescriptor(structure, moduleOrFileToImport, resolvedFile);

    return remapESDirectory(structure, moduleOrFileToImport, resolvedFile, mainCandidatesAndReExports, result);
  }

  @Override
  protected boolean processForResolvedNodeModuleCandidate(@NotNull JSImportDescriptorProcessor processor,
                                                          @NotNull JSNodeModuleStructure structure,
                                                          @NotNull JSImportedElementDescriptor elementDescriptor,
                                                          @NotNull VirtualFile moduleCandidate,
                                                          @NotNull VirtualFile resolvedCandidate) {
    // Main candidates come from the package's module directory rather than from the candidate
    // itself, so remapping is judged against the package's main files.
    Collection<JSModuleDescriptor> infos =
      createAndRemap(structure, moduleCandidate, resolvedCandidate, resolveFileAsNpmPackage(structure.moduleDirectory));
    for (JSModuleDescriptor info : infos) {
      if (!processDescriptorAndContributors(processor, new JSSimpleImportDescriptor(info, elementDescriptor))) {
        return false;
      }
    }
    return true;
  }

  private @NotNull Collection<JSModuleDescriptor> remapESDirectory(@NotNull JSNodeModuleStructure structure,
                                                                   @NotNull VirtualFile moduleOrFileToImport,
                                                                   @NotNull VirtualFile resolvedFile,
                                                                   @NotNull Collection<VirtualFile> mainCandidates,
                                                                   @NotNull JSModuleDescriptor result) {
    // Without main candidates there are no directory names to compare, so only the plain
    // descriptor is returned.
    if (mainCandidates.isEmpty()) {
      return Collections.singletonList(result);
    }

    VirtualFile file = getJSMainFile(structure);
    if (file == null) {
      return Collections.singletonList(result);
    }

    VirtualFile jsMainDirectory = file.getParent();

    // Directories holding main candidates, other than the one holding the package.json main file,
    // count as source directories; when there are none, src is assumed.
    List<String> esNextDirectories = getJSNextDirectories(mainCandidates, jsMainDirectory.getName());
    if (esNextDirectories.isEmpty()) esNextDirectories = Collections.singletonList("src");

    final String moduleName = result.getModuleName();
    for (String esNextDirectory : esNextDirectories) {
      String target = "/" + esNextDirectory + "/";
      // The module name must contain the directory as a whole segment, for example /src/, before
      // the file path is rewritten.
      if (!moduleName.contains(target)) continue;

      final String path = moduleOrFileToImport.getPath();
      // The segment collapses to a single slash when the main file sits at the package root;
      // otherwise it becomes the main file's directory name.
      final String replacement = jsMainDirectory.equals(structure.moduleDirectory) ? "/" : "/" + jsMainDirectory.getName() + "/";
      int lastIndex = path.lastIndexOf(target);
      if (lastIndex < 0) continue;

      // Example: with main lib/index.js, the path .../pkg/src/util/a.js and the target /src/ give
      // .../pkg/lib/util/a.js; only the last occurrence is replaced.
      String newPath = path.substring(0, lastIndex) + replacement + path.substring(lastIndex + target.length());
      VirtualFile candidate = moduleOrFileToImport.getFileSystem().findFileByPath(newPath);
      if (candidate != null) {
        // An existing file takes over as the resolved file, while a directory keeps the original
        // resolved file.
        if (!candidate.isDirectory()) resolvedFile = candidate;

        // The remapped descriptor comes first, so the path under the main directory is offered
        // before the source path; only the first directory that matches is used.
        return List.of(createNodeModuleDescriptor(structure, candidate, resolvedFile), result);
      }
    }

    return Collections.singletonList(result);
  }

  private static @NotNull List<String> getJSNextDirectories(@NotNull Collection<VirtualFile> mainCandidates,
                                                            @NotNull String indexDirectoryName) {
    // Parents that are null are skipped, and duplicate names are kept.
    return StreamEx
      .of(mainCandidates)
      .map(VirtualFile::getParent)
      .nonNull()
      .map(VirtualFile::getName)
      .filter(el -> !el.equals(indexDirectoryName))
      .toList();
  }

  private static @Nullable VirtualFile getJSMainFile(@NotNull JSNodeModuleStructure structure) {
    VirtualFile moduleDirectory = structure.moduleDirectory;

    PackageJsonData data = getPackageJsonData(moduleDirectory);

    if (data == null) {
      return null;
    }

    String main = data.getMain();
    // The package.json main entry is resolved against the module directory.
    return NodeModuleSearchUtil.findMainModuleByPath(moduleDirectory, main);
  }

  private static @Nullable PackageJsonData getPackageJsonData(VirtualFile moduleDirectory) {
    final VirtualFile packageJson = PackageJsonUtil.findChildPackageJsonFile(moduleDirectory);
    // Without a package.json there is no main file, and so no remapping.
    return packageJson != null ? PackageJsonData.getOrCreate(packageJson) : null;
  }

  @Override
  protected @NotNull Collection<VirtualFile> resolveFileAsNpmPackage(@NotNull VirtualFile moduleFileOrDirectory) {
    Collection<VirtualFile> simpleResolved = super.resolveFileAsNpmPackage(moduleFileOrDirectory);

    // for a directory, also include the main module files of the package
    if (moduleFileOrDirectory.isDirectory()) {
      // A HashSet merges the package main files with the plain results and drops duplicates, so
      // the returned order is unspecified.
      Collection<VirtualFile> files = new HashSet<>(simpleResolved);
      Pair<Boolean, NodeModuleSearchUtil.ModuleMainFiles> mainFilesPair = NodeModuleSearchUtil.findMainModuleInPackage(moduleFileOrDirectory);
      files.addAll(mainFilesPair.second.getFiles());

      return files;
    }

    return simpleResolved;
  }

  private static boolean isCoreModuleFile(@NotNull PsiElement place, @NotNull VirtualFile targetFile) {
    return NodeCoreLibraryManager.getInstance(place.getProject()).isCoreModuleLibraryFile(targetFile);
  }
}
