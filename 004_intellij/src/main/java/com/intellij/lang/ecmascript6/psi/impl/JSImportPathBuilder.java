/*
 * Computes candidate module specifiers for importing one element into one place and streams them
 * as import descriptors to a processor, which stops the search by returning false.
 * processDescriptors tries sources in a fixed order: specifiers the place file already imports,
 * config path mappings, then, in the base implementation, node_modules package paths followed by
 * linked workspace packages, parent-directory and plain relative paths and root-relative paths.
 * Each source finds the file that exposes the element through checkSymbolIn and builds a module
 * descriptor through createModuleDescriptor, using the place module and the length-sorted
 * extensions captured at construction. Most candidates are also passed to
 * JSModuleReferenceContributor extensions and to typesVersions handling before the base descriptor
 * reaches the processor. createBuilder picks the TypeScript or the default subclass, and all state
 * is fixed in the constructor.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager;
import com.intellij.lang.ecmascript6.actions.JSImportDescriptorBuilder;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.buildTools.bundler.WebBundlerOverrideExtensionsConfiguration;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.config.JSFileImports;
import com.intellij.lang.javascript.config.graph.JSImportGraph;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.frameworks.modules.JSExactFileReference;
import com.intellij.lang.javascript.frameworks.modules.JSModuleMapping;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitutionImpl;
import com.intellij.lang.javascript.frameworks.modules.JSModulePattern;
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.modules.JSModuleDescriptorFactory;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.JSNodeModuleStructure;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor;
import com.intellij.lang.typescript.modules.TypeScriptNodeSearchProcessor;
import com.intellij.lang.typescript.modules.TypeScriptTypingsMapper;
import com.intellij.lang.typescript.tsconfig.JSFileImportsFactory;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.SemVer;
import com.intellij.webcore.resourceRoots.WebResourcesPathsConfiguration;

import java.nio.file.FileSystems;
import java.nio.file.InvalidPathException;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses chosen in createBuilder can refine hooks such as processRootPaths, getRootFromConfig,
 * adjustFileToImport, createNodeModuleDescriptor and the node-module candidate methods. The final
 * methods fix the order in which sources are searched and how results reach the processor.
 */
@ApiStatus.NonExtendable
public abstract class JSImportPathBuilder {
  private static final Logger LOGGER = Logger.getInstance(JSImportPathBuilder.class);
  /**
   * Resolves a package directory to its entry file in resolveAsNpmPackage. It is built from the
   * same length-sorted extension array, and its TypeScript variant is used when the place module
   * is TypeScript.
   */
  @NotNull
  private final NodeModuleDirectorySearchProcessor mySearchProcessor;
  @NotNull
  protected final PsiElement myElementToImport;
  /**
   * The module that receives the import. Completion copies are mapped back to their original
   * element, so paths are computed against the real file and not against a temporary copy.
   */
  @NotNull
  protected final PsiElement myPlaceModule;
  @NotNull
  protected final VirtualFile myPlaceModuleFile;
  @NotNull
  protected final VirtualFile myFileToImport;
  @NotNull
  protected final Project myProject;
  /**
   * Source of the path mappings used in processModuleNameUsingPathMappings, and of the config
   * directory checked in getImportDescriptorsForMapping. When it is null the mapping step is
   * skipped entirely.
   */
  @Nullable
  protected final JSConfig myConfigFile;
  /**
   * Configured extensions sorted longest first, so any loop over them tries a compound extension
   * before a shorter one.
   */
  protected final @NotNull String @NotNull [] myExtensions;
  @NotNull
  protected final JSImportPathConfiguration myConfiguration;
  /**
   * Kind of import to create. BARE makes getInfoElementToImport return BARE_INFO, and makes the
   * symbol lookups call resolveSymbolInFile with false as their last argument.
   */
  @NotNull
  private final JSImportExportType myImportType;
  /**
   * Local name that the import should bind. normalizeNameForImportDescriptor rewrites every
   * descriptor whose imported name differs from it.
   */
  @Nullable
  private final String myImportedName;
  @NotNull
  private final ES6ImportExportDeclaration.ImportExportPrefixKind myImportPrefix;

  protected JSImportPathBuilder(@NotNull JSImportPathConfiguration configuration) {
    myConfiguration = configuration;
    PsiElement place = myConfiguration.getPlace();
    myProject = place.getProject();
    String[] extensions = ArrayUtil.copyOf(configuration.extensions());
    // Example: with '.ts' and '.d.ts' configured, '.d.ts' (length 5) sorts before '.ts' (length
    // 3). getPossibleFileWithExtension therefore probes 'x.d.ts' before 'x.ts'. The same sorted
    // array is later handed to the search processor.
    Arrays.sort(extensions, Comparator.comparing(el -> -el.length()));
    myExtensions = extensions;

    // Inside a completion copy, CompletionUtil maps the place back to its original element. When
    // there is none, the original file stands in for it.
    PsiFile originalFile = place.getContainingFile().getOriginalFile();
    PsiElement originalElement = CompletionUtil.getOriginalElement(place);
    if (originalElement == null) {
      originalElement = originalFile;
    }
    // The place module is that element when it is itself an external module. Otherwise it is the
    // enclosing external module, also mapped to its original, with the original file as the last
    // fallback.
    myPlaceModule = ES6PsiUtil.isExternalModule(originalElement)
                    ? originalElement
                    : ObjectUtils.coalesce(ObjectUtils.doIfNotNull(ES6PsiUtil.findExternalModule(place), el -> CompletionUtil.getOriginalElement(el)),
                                           originalFile);
    // Relative paths, circular-dependency checks and same-directory checks are all measured from
    // this file.
    myPlaceModuleFile = myPlaceModule.getContainingFile().getVirtualFile();
    myFileToImport = configuration.getFileToImport();
    myElementToImport = configuration.getElementToImport();
    JSImportExportType candidateType = JSImportDescriptorBuilder.getImportType(myElementToImport, myPlaceModule);
    // getImportType may return null, and then the builder treats the import as BARE.
    myImportType = ObjectUtils.coalesce(candidateType, ES6ImportPsiUtil.ImportExportType.BARE);
    myImportedName = configuration.getImportedName();

    mySearchProcessor = DialectDetector.isTypeScript(myPlaceModule)
                        ? new TypeScriptNodeSearchProcessor(extensions)
                        : new NodeModuleDirectorySearchProcessor(extensions);
    myConfigFile = configuration.getConfig();
    // The prefix kind ends up in the CreateImportExportInfo built by getInfoElementToImport.
    myImportPrefix = JSImportDescriptorBuilder.detectPrefixKind(myElementToImport, place);
  }

  @NotNull
  public static JSImportPathBuilder createBuilder(@NotNull JSImportPathConfiguration configuration) {
    PsiElement place = configuration.getPlace();
    PsiElement toImport = configuration.getElementToImport();
    // The TypeScript builder is chosen when either side is TypeScript. For example, importing an
    // element declared in a .ts file into a .js file still goes through it.
    if (DialectDetector.isTypeScript(place) || DialectDetector.isTypeScript(toImport)) {
      return new TypeScriptImportPathBuilder(configuration);
    }
    return new JSDefaultImportPathBuilder(configuration);
  }

  /**
   * Processes the imported element with an import path computed relative to context roots (config baseUrl, webresources mapping)
   */
  protected boolean processRootPaths(@NotNull JSImportedElementDescriptor importedDescriptor,
                                     @NotNull JSImportDescriptorProcessor processor,
                                     @NotNull VirtualFile moduleFileOrDirectory, @NotNull VirtualFile resolvedModuleFile) {
    // A null root path means the module lies under none of the roots tried by
    // getPathRelativeToRoots. The method then returns true so the search continues.
    String rootPath = getPathRelativeToRoots(moduleFileOrDirectory);
    if (rootPath != null) {
      JSModuleDescriptor moduleDescriptor = createModuleDescriptor(rootPath, moduleFileOrDirectory, resolvedModuleFile);
      return processDescriptorAndContributors(processor, new JSSimpleImportDescriptor(moduleDescriptor, importedDescriptor));
    }
    return true;
  }

  @NotNull
  protected final JSModuleDescriptor createModuleDescriptor(@NotNull String rootPath, @NotNull VirtualFile moduleFileOrDirectory,
                                                            @NotNull VirtualFile resolvedModuleFile) {
    return createModuleDescriptor(rootPath, moduleFileOrDirectory, resolvedModuleFile, myConfiguration.getPathSettings());
  }

  @NotNull
  protected final JSModuleDescriptor createModuleDescriptor(@NotNull String rootPath, @NotNull VirtualFile moduleFileOrDirectory,
                                                            @NotNull VirtualFile resolvedModuleFile,
                                                            @NotNull JSModuleNameInfo.ExtensionSettings settings) {
    // Every descriptor built here shares the place module and the sorted extensions. The settings
    // argument decides how the extension is rendered. EXACT is passed where the path text already
    // names the file, such as existing import specifiers and exact mappings.
    JSModuleDescriptor descriptor = JSModuleDescriptorFactory.createModuleDescriptor(rootPath, moduleFileOrDirectory, resolvedModuleFile, myPlaceModule,
                                                                                     myExtensions,
                                                                                     settings);
    return descriptor;
  }

  public final void processDirectModuleNames(boolean checkDirectoryImports, @NotNull JSImportDescriptorProcessor processor) {
    // The processor is wrapped so that only module-name information for myImportType reaches it.
    // The boolean result is discarded because the caller only consumes what the processor
    // gathered.
    processDirectImportDescriptors(checkDirectoryImports, JSImportDescriptorProcessor.createModuleInfoProcessor(processor, myImportType));
  }

  /**
   * @param checkDirectoryImports - true if we should try to import outside directory (like ../ or linked npm packages).
   */
  protected final boolean processDirectImportDescriptors(boolean checkDirectoryImports, @NotNull JSImportDescriptorProcessor processor) {
    // Order matters: linked sibling packages come first, then paths through parent directories of
    // the imported file, and finally the plain relative path. A false from any step ends the whole
    // search.
    if (checkDirectoryImports) {
      if (!processForRelatedProjects(processor)) return false;
      if (!processModuleFileUsingParentDirectories(processor)) return false;
    }
    return processForModuleFile(processor, getInfoElementToImport(), myFileToImport, myFileToImport);
  }

  protected boolean processForRelatedProjects(@NotNull JSImportDescriptorProcessor processor) {
    if (myFileToImport.isDirectory() || NodeModuleUtil.hasNodeModulesDirInPath(myFileToImport, ProjectUtil.guessProjectDir(myProject))) {
      //directory import or file inside node_modules
      return true;
    }
    // Both roots must be known and must differ. Otherwise the imported file sits in the same
    // package as the place, and a relative path covers it.
    VirtualFile placeRoot = myConfiguration.getPlaceRoot();
    if (placeRoot == null) return true;
    VirtualFile importRoot = myConfiguration.getImportedFileRoot();
    if (importRoot == null || placeRoot.equals(importRoot)) return true;

    VirtualFile importPackageJson = PackageJsonUtil.findChildPackageJsonFile(importRoot);
    if (importPackageJson == null) return true;
    //check that it is separate package
    VirtualFile commonParent = VfsUtilCore.getCommonAncestor(placeRoot, importRoot);
    // If the imported root is itself the common ancestor, the place is nested inside the imported
    // package and the two are not separate packages. Example: roots /repo/libs/a and /repo/app
    // share /repo, which differs from both, so processing continues.
    if (commonParent == null || importRoot.equals(commonParent)) return true;

    PackageJsonData importData = PackageJsonData.getOrCreate(importPackageJson);
    String importPackageName = importData.getName();
    // A package.json without a name falls back to the directory name of the imported root.
    if (importPackageName == null) importPackageName = importRoot.getName();
    String pathFromImportRoot = VfsUtilCore.getRelativePath(myFileToImport, importRoot);
    if (pathFromImportRoot == null) return true;
    VirtualFile placeRootPackageJson = placeRoot.findChild("package.json");
    // getLinkedProject returns null when no link is found, and processLinkedProject then just
    // returns true.
    JSLinkedProject project = getLinkedProject(importRoot, placeRootPackageJson, importPackageName);
    return processLinkedProject(processor, project);
  }

  private boolean processLinkedProject(@NotNull JSImportDescriptorProcessor processor,
                                       @Nullable JSLinkedProject linkedProject) {
    if (linkedProject == null) return true;
    // The package entry is offered first under the package name alone. After that, every directory
    // and file from the source root down to the imported file is offered under the path that
    // getLinkedPath gives it, and candidates without a linked path are skipped.
    VirtualFile importRoot = linkedProject.getSourceRoot();
    if (!processLinkedProjectRoot(processor, linkedProject, importRoot)) return false;
    return processHierarchy(importRoot, (candidate, resolvedFile, descriptor) -> {
      String path = linkedProject.getLinkedPath(candidate);
      if (path == null) return true;
      return processDescriptorAndContributors(processor, new JSSimpleImportDescriptor(createModuleDescriptor(path, candidate, resolvedFile), descriptor));
    });
  }

  private boolean processLinkedProjectRoot(@NotNull JSImportDescriptorProcessor processor,
                                           @NotNull JSLinkedProject linkedProject, @NotNull VirtualFile importRoot) {
    // resolveFileAsNpmPackage yields at most one entry file for the linked package root. That file
    // is mapped back to its counterpart under the source root before the symbol is looked up, and
    // files with no counterpart are skipped.
    for (VirtualFile packageResolveFile : resolveFileAsNpmPackage(linkedProject.getLinkedPackageRoot())) {
      if (packageResolveFile == null) continue;
      VirtualFile sourceFile = linkedProject.getSourceFileByLinkedFile(packageResolveFile);
      if (sourceFile == null) continue;
      ResolvedElement resolved = checkSymbolIn(sourceFile);
      if (resolved == null) continue;

      JSModuleDescriptor info = createModuleDescriptor(linkedProject.getPackageName(), importRoot, sourceFile);
      for (JSImportedElementDescriptor descriptor : resolved.importedDescriptors) {
        if (!processDescriptorAndContributors(processor, new JSSimpleImportDescriptor(info, descriptor))) return false;
      }
    }
    return true;
  }

  private boolean processModuleFileUsingParentDirectories(@NotNull JSImportDescriptorProcessor processor) {
    VirtualFile importDirectory = myFileToImport.getParent();
    // The content root of the import directory bounds the upward walk, which is null when the
    // directory has no content root.
    VirtualFile sourceRoot = ProjectFileIndex.getInstance(myProject).getContentRootForFile(importDirectory);

    // If the place file lies strictly inside the import directory, the plain relative path from
    // processForModuleFile already reaches the target, so nothing extra is offered here.
    if (VfsUtilCore.isAncestor(importDirectory, myPlaceModuleFile, true)) return true;
    VirtualFile placeDirectory = myPlaceModuleFile.getParent();
    if (placeDirectory == null) return true;

    if (!iterateParentDirectories(processor, importDirectory, placeDirectory, sourceRoot)) return false;
    return true;
  }

  private boolean iterateParentDirectories(@NotNull JSImportDescriptorProcessor processor,
                                           @NotNull VirtualFile toIterateDirectory,
                                           @NotNull VirtualFile placeDirectory,
                                           @Nullable VirtualFile stopDir) {
    // The list runs from the import directory upward, and it is reversed so that the outermost
    // directory is offered first.
    List<VirtualFile> parent = getParentsNoOverlapInHierarchy(toIterateDirectory, placeDirectory, stopDir);
    return processElements(ContainerUtil.reverse(parent),
      (candidate, resolved, descriptor) -> processForModuleFile(processor, descriptor, candidate, resolved));
  }

  @NotNull
  private static List<VirtualFile> getParentsNoOverlapInHierarchy(VirtualFile toIterateDirectory,
                                                                  @NotNull VirtualFile placeDirectory,
                                                                  @Nullable VirtualFile stopDir) {
    // Collects the import directory and its ancestors. It stops at stopDir, or at the first
    // directory that contains the place directory or equals it. Example: import directory /p/lib/x
    // and place directory /p/src give [/p/lib/x, /p/lib], because /p is an ancestor of /p/src.
    List<VirtualFile> parent = new SmartList<>();
    while ((toIterateDirectory != null)
           && (stopDir == null || !(stopDir.equals(toIterateDirectory)))
           && !VfsUtilCore.isAncestor(toIterateDirectory, placeDirectory, false)) {
      parent.add(toIterateDirectory);
      toIterateDirectory = toIterateDirectory.getParent();
    }
    return parent;
  }

  private boolean processForModuleFile(@NotNull JSImportDescriptorProcessor processor,
                                       @NotNull JSImportedElementDescriptor importedDescriptor,
                                       @NotNull VirtualFile moduleFileOrDirectory, @NotNull VirtualFile resolvedModuleFile) {
    // The relative descriptor goes first to the contributors and, when configured, is offered
    // again as a root-relative path. Only after that is the descriptor itself handed to the
    // processor.
    JSModuleDescriptor info = buildInfoForModuleFile(moduleFileOrDirectory, resolvedModuleFile);
    JSImportDescriptor descriptor = new JSSimpleImportDescriptor(info, importedDescriptor);
    if (!processWithContributors(processor, descriptor)) return false;

    if (myConfiguration.isProcessRootPaths() && !processRootPaths(importedDescriptor, processor, moduleFileOrDirectory, resolvedModuleFile))
      return false;

    VirtualFile importedRoot = myConfiguration.getImportedFileRoot();
    VirtualFile placeRoot = myConfiguration.getPlaceRoot();
    if (importedRoot != null && placeRoot != null) {
      VirtualFile commonParent = VfsUtilCore.getCommonAncestor(importedRoot, placeRoot);
      // When neither root contains the other and detectRelatedRoots does not list the imported
      // root, only the relative descriptor itself is withheld. Contributor and root-path variants
      // were already offered above, and returning true keeps the search going.
      if (!placeRoot.equals(commonParent) && !importedRoot.equals(commonParent)) {
        Set<VirtualFile> roots = JSCrossLocalPackageImports.detectRelatedRoots(myProject, placeRoot);
        if (!roots.contains(importedRoot)) {
          return true;
        }
      }
    }

    return processor.processDescriptor(descriptor);
  }

  @NotNull
  private JSModuleDescriptor buildInfoForModuleFile(VirtualFile moduleFileOrDirectory, VirtualFile resolvedModuleFile) {
    // The path is taken from the place file to the module file or directory, using '/' separators.
    // If no relative path exists, the imported file itself is used, and then its bare name when
    // even that fails. Both module and resolved file are then reset to the imported file.
    String externalModuleName = VfsUtilCore.findRelativePath(myPlaceModuleFile, moduleFileOrDirectory, '/');
    if (externalModuleName == null) {
      //fall back to the imported file itself
      externalModuleName = VfsUtilCore.findRelativePath(myPlaceModuleFile, myFileToImport, '/');
      if (externalModuleName == null) {
        externalModuleName = myFileToImport.getName();
      }
      moduleFileOrDirectory = myFileToImport;
      resolvedModuleFile = myFileToImport;
    }
    // The check uses the platform separator, while the path above is built with '/'. Example:
    // 'utils/x' becomes './utils/x', and '../lib/y' stays unchanged because it already starts with
    // '.'.
    if (!externalModuleName.startsWith(".") && !externalModuleName.startsWith(FileSystems.getDefault().getSeparator())) {
      externalModuleName = "./" + externalModuleName;
    }
    return createModuleDescriptor(externalModuleName, moduleFileOrDirectory, resolvedModuleFile);
  }

  protected final boolean processWithContributors(@NotNull JSImportDescriptorProcessor processor, @NotNull JSImportDescriptor descriptor) {
    // Extensions are visited in their sorted order, and cancellation is checked between them. A
    // contributor candidate equal to the incoming descriptor is skipped, because the callers offer
    // that descriptor themselves after this method returns. The first false from the processor
    // aborts.
    for (JSModuleReferenceContributor contributor : JSModuleReferenceContributor.getSortedExtensions()) {
      ProgressManager.checkCanceled();
      if (!contributor.isApplicable(myPlaceModule)) continue;
      List<JSImportDescriptor> candidates = contributor.getAdditionalDescriptors(myConfiguration, descriptor);
      for (JSImportDescriptor candidate : candidates) {
        if (candidate.equals(descriptor) || processor.processDescriptor(candidate)) continue;
        return false;
      }
    }
    return processTypingsVersion(processor, descriptor);
  }

  protected final boolean processTypingsVersion(@NotNull JSImportDescriptorProcessor processor, @NotNull JSImportDescriptor descriptor) {
    // The typesVersions logic applies only to a package-style (non-relative) name of a declaration
    // file. That file must lie in a root other than the place root, and its package.json must
    // declare typings and version-keyed typings mappings. Every other case returns true unchanged.
    if (JSFileReferencesUtil.isRelative(descriptor.getModuleName())) return true;
    if (!TypeScriptUtil.isDefinitionFile(myFileToImport)) return true;
    VirtualFile importedRoot = myConfiguration.getImportedFileRoot();
    if (importedRoot == null || importedRoot.equals(myConfiguration.getPlaceRoot())) return true;

    VirtualFile packageJsonFile = PackageJsonUtil.findChildPackageJsonFile(importedRoot);
    if (packageJsonFile == null) return true;

    PackageJsonData data = PackageJsonData.getOrCreate(packageJsonFile);
    if (!data.hasTypings()) return true;

    Map<String, JSModulePathMappings<JSModulePathSubstitution>> typingsMappings = data.getTypingsVersionMappings();
    if (typingsMappings.isEmpty()) return true;

    String currentName = data.getName();
    if (currentName == null) return true;

    // The package name is passed through convertAtTypesToOriginalName before being used as the
    // prefix of the rewritten substitutions.
    String name = ES6CreateImportUtil.convertAtTypesToOriginalName(currentName);
    SemVer tsVersion = TypeScriptTypingsMapper.detectTypeScriptVersion(importedRoot, true);
    // Only the first key whose range contains the detected TypeScript version keeps its
    // candidates' own priority. Candidates from every other key, and from all keys when no version
    // could be detected, are wrapped to report priority 0.
    boolean hasMatched = false;
    for (Map.Entry<String, JSModulePathMappings<JSModulePathSubstitution>> entry : typingsMappings.entrySet()) {
      String key = entry.getKey();
      JSModulePathMappings<JSModulePathSubstitution> pathsMappings = entry.getValue();

      boolean lowPriority = true;
      if (!hasMatched && tsVersion != null && new TypeScriptTypingsMapper.TypeScriptRange(key).isMatched(tsVersion)) {
        hasMatched = true;
        lowPriority = false;
      }
      List<JSModulePathSubstitution> newSubstitutions = ContainerUtil.flatMap(pathsMappings.getSubstitutions(), el -> {
        String pattern = el.getPattern();
        Collection<JSModuleMapping> mappings = el.getMappings();
        List<JSModulePathSubstitution> result = new ArrayList<>();
        if (pattern.equals("*")) {
          List<JSModuleMapping> newMappings = ContainerUtil.map(mappings, mapping -> mapping.copyWithNewValue(mapping.getMapping().replace("*", "")));
          result.add(new JSModulePathSubstitutionImpl(name, newMappings));
        }
        if (!el.isExact()) {
          result.add(new JSModulePathSubstitutionImpl(name + "/" + pattern, mappings));
        }
        return result;
      });
      // The rewritten mappings are resolved against the package root like ordinary config path
      // mappings. A candidate equal to the incoming descriptor is skipped, because the caller
      // offers that one itself.
      for (JSImportDescriptor candidate : getMappingsForBaseUrl(importedRoot, JSModulePathMappings.build(newSubstitutions))) {
        if (candidate.equals(descriptor)) continue;

        candidate = !lowPriority ? candidate : new JSSimpleImportDescriptor(candidate.getModuleDescriptor(), candidate){
          @Override
          public int getPriority() {
            return 0;
          }
        };
        if (!processor.processDescriptor(candidate)) return false;
      }
    }

    // hasMatched tells processDefaultTypingsField whether a versioned entry was selected, which
    // changes the priority it reports.
    return processDefaultTypingsField(processor, descriptor, importedRoot, data, name, hasMatched);
  }

  private static boolean processDefaultTypingsField(@NotNull JSImportDescriptorProcessor processor, @NotNull JSImportDescriptor descriptor,
                                                    VirtualFile importedRoot, PackageJsonData data, String name, boolean hasMatched) {
    // The package name alone is offered only when the package's default typings path resolves to
    // the very file the descriptor already resolved to. Its priority is 0 when a version key
    // matched and 1 otherwise.
    String defaultTypings = data.getTypings();
    if (defaultTypings == null) return true;
    VirtualFile candidate = importedRoot.findFileByRelativePath(defaultTypings);
    JSModuleDescriptor moduleDescriptor = descriptor.getModuleDescriptor();
    if (!(moduleDescriptor instanceof JSModuleNameInfo)) return true;
    if (candidate != null && candidate.equals(((JSModuleNameInfo)moduleDescriptor).getResolvedFile())) {
      return processor.processDescriptor(new JSSimpleImportDescriptor(moduleDescriptor.getModule(), name, descriptor) {
        @Override
        public int getPriority() {
          return hasMatched ? 0 : 1;
        }
      });
    }
    return true;
  }

  protected final boolean processDescriptorAndContributors(@NotNull JSImportDescriptorProcessor processor, @NotNull JSImportDescriptor descriptor) {
    // Contributor variants come before the base descriptor, and the base is never offered if one
    // of them stopped the search.
    if (!processWithContributors(processor, descriptor)) return false;
    return processor.processDescriptor(descriptor);
  }

  public final void processDescriptorsWithModuleName(@NotNull JSImportDescriptorProcessor processor) {
    processDescriptors(JSImportDescriptorProcessor.createModuleInfoProcessor(processor, myImportType));
  }

  public final void processModuleNames(@NotNull Processor<? super JSModuleNameInfo> processor) {
    processDescriptors(JSImportDescriptorProcessor.moduleInfoWrapper(processor, myImportType));
  }

  public final void processDescriptors(@NotNull JSImportDescriptorProcessor processor) {
    // Nothing is produced for an external module declaration. That covers every public entry
    // point, since each of them passes through here.
    if (myElementToImport instanceof TypeScriptModule && ((TypeScriptModule)myElementToImport).isExternal()) {
      //no import paths for external module declarations
      return;
    }
    // Existing imports are tried before path mappings, and both before node_modules and relative
    // paths, so the first candidates a processor sees come from the earlier sources.
    if (!processExistingImports(processor)) return;
    if (!processModuleNameUsingPathMappings(processor)) return;
    if (!processModuleNamesWithoutExistingImports(processor)) return;
  }


  protected boolean processModuleNamesWithoutExistingImports(@NotNull JSImportDescriptorProcessor processor) {
    if (!processModuleNameUsingNodeModules(processor)) return false;
    if (!processDirectImportDescriptors(true, processor)) return false;
    return true;
  }

  protected boolean processExistingImports(@NotNull JSImportDescriptorProcessor processor) {
    // Runs only for JSElement targets, and only when the configuration allows reusing specifiers
    // the place file already has.
    if (!myConfiguration.useExistingImports() || !(myElementToImport instanceof JSElement)) return true;
    VirtualFile elementToExportFile = myElementToImport.getContainingFile().getVirtualFile();
    // An existing import is reused only when its target file is on the same side of the library
    // boundary as the element's file. A mismatch ends the loop over the current clause's targets.
    boolean isLibraryFile = JSLibraryUtil.isProbableLibraryFile(elementToExportFile, myProject);
    List<ES6ImportDeclaration> declarations = ES6ImportPsiUtil.getImportDeclarations(myPlaceModule);
    Set<PsiElement> visitedModules = new HashSet<>();
    for (ES6ImportDeclaration declaration : declarations) {
      ES6FromClause clause = declaration.getFromClause();
      Collection<PsiElement> objects = clause == null ? Collections.emptyList() : clause.resolveReferencedElements();
      for (PsiElement object : objects) {
        // Each resolved module is examined at most once across all declarations. Meeting one
        // already seen ends the loop over the current clause's targets instead of just skipping
        // it.
        if (!visitedModules.add(object)) break;
        if (object instanceof JSFile) {
          JSFile jsFile = (JSFile)object;
          VirtualFile virtualFile = jsFile.getVirtualFile();
          if (virtualFile == null) continue;
          if (JSLibraryUtil.isProbableLibraryFile(virtualFile, myProject) != isLibraryFile) {
            break;
          }
          Collection<JSImportedElementDescriptor> results = ES6CreateImportUtil.resolveSymbolInModule(myElementToImport, myPlaceModule, jsFile);
          // The specifier text is reused verbatim after unquoting and is paired with EXACT
          // extension settings. Each matching export is renamed to the configured local name.
          String path = JSStringUtil.unquoteStringLiteralValue(StringUtil.notNullize(clause.getReferenceText()));

          for (JSImportedElementDescriptor descriptor : results) {
            descriptor = normalizeNameForImportDescriptor(descriptor);
            JSModuleDescriptor info = createModuleDescriptor(path, virtualFile, virtualFile, JSModuleNameInfo.ExtensionSettings.EXACT);
            JSSimpleImportDescriptor fixedDescriptor = new JSSimpleImportDescriptor(info, descriptor);

            if (!processor.processDescriptor(fixedDescriptor)) return false;
          }
        }
      }
    }
    return true;
  }

  @NotNull
  public static JSImportDescriptorProcessor createSearchProcessor(@NotNull Ref<? super JSImportDescriptor> ref,
                                                                  final String @NotNull [] excludedNames) {
    // Every excluded name goes into the exact-match set, and names containing '*' also feed the
    // path matcher. With no names, both stay empty and the exclusion check is skipped.
    boolean hasExcludedNames = excludedNames.length > 0;
    Set<String> excludedNamesSet = hasExcludedNames ? new HashSet<>() : Collections.emptySet();
    Collection<String> excludePatterns = hasExcludedNames ? new SmartList<>() : Collections.emptyList();
    for (String name : excludedNames) {
      excludedNamesSet.add(name);
      if (name.contains("*")) excludePatterns.add(name);
    }
    PathMatcher matcher = TypeScriptConfigUtil.getPathMatcher(excludePatterns);
    // Keeps the first descriptor that is neither a private package file nor excluded, and returns
    // false so the search ends. Excluded or private descriptors return true so the search moves
    // on.
    JSImportDescriptorProcessor processor = info -> {
      JSModuleDescriptor descriptor = info.getModuleDescriptor();
      if (isPrivateModuleFile(info.getModuleDescriptor()) || (hasExcludedNames && isExcludedName(excludedNamesSet, matcher, descriptor))) {
        return true;
      }
      // A second acceptance means a caller ignored the earlier false. The first stored descriptor
      // is kept and the error is logged.
      if (ref.get() != null) {
        LOGGER.error("Processor wasn't stop properly. Please make sure that all places use the returned value for stop");
      }
      else {
        ref.set(info);
      }
      return false;
    };
    return processor;
  }

  @NotNull
  public static JSImportDescriptorProcessor createDefaultSearchProcessor(@NotNull Ref<JSImportDescriptor> ref,
                                                                         @NotNull JSImportPathBuilder builder) {
    // Exclusions come from the code style setting for imports that must not be used, read for the
    // place module.
    String[] excludedNames = JSCodeStyleSettings.getSettings(builder.myPlaceModule).getBlacklistImports();
    return createSearchProcessor(ref, excludedNames);
  }

  /**
   * @return true if symbol shouldn't be imported
   */
  public static boolean isExcludedName(@NotNull Set<String> excludedNames, @Nullable PathMatcher matcher, @NotNull JSModuleDescriptor info) {
    // A name in the exact set is excluded at once; for example, exclusion 'lodash' excludes module
    // name 'lodash'. Names containing '*' or ':' never reach the matcher. Any other string that
    // Paths.get rejects is logged and treated as not excluded.
    String path = info.getModuleName();
    if (excludedNames.contains(path)) return true;
    if (matcher == null || path.contains("*") || path.contains(":")) return false;
    try {
      return matcher.matches(Paths.get(path));
    }
    catch (InvalidPathException e) {
      LOGGER.warn(e);
      return false;
    }
  }

  @Nullable
  protected final ResolvedElement checkSymbolIn(@NotNull VirtualFile moduleFileOrDirectory) {
    // Describes how moduleFileOrDirectory exposes the element, or returns null. The imported file
    // itself yields the default element info directly. A directory is resolved through its package
    // entry, and a file stands for itself.
    if (moduleFileOrDirectory.equals(myFileToImport)) {
      return new ResolvedElement(moduleFileOrDirectory, moduleFileOrDirectory, Collections.singleton(getInfoElementToImport()));
    }

    Collection<VirtualFile> resolvedFiles;
    if (moduleFileOrDirectory.isDirectory()) {
      resolvedFiles = resolveFileAsNpmPackage(moduleFileOrDirectory);
    }
    else {
      resolvedFiles = Collections.singleton(moduleFileOrDirectory);
    }

    if (resolvedFiles.isEmpty()) return null;

    // If one resolved file is the file to import, it wins without any symbol lookup. Otherwise the
    // first resolved file that exports the element wins, with each of its descriptors renamed to
    // the configured local name.
    VirtualFile candidate = ContainerUtil.find(resolvedFiles, el -> el.equals(myFileToImport));
    if (candidate != null) {
      // When the file's extension does not allow a directory import, the concrete file replaces
      // the directory as the module path.
      if (!isDirectoryImportAvailable(candidate)) moduleFileOrDirectory = candidate;
      return new ResolvedElement(moduleFileOrDirectory, candidate, Collections.singleton(getInfoElementToImport()));
    }

    for (VirtualFile resolvedFile : resolvedFiles) {
      Collection<JSImportedElementDescriptor> descriptors = ES6CreateImportUtil
        .resolveSymbolInFile(myProject, resolvedFile, myElementToImport, myPlaceModule, myImportType != ES6ImportPsiUtil.ImportExportType.BARE);
      if (!descriptors.isEmpty()) {
        if (!isDirectoryImportAvailable(resolvedFile)) moduleFileOrDirectory = resolvedFile;

        return new ResolvedElement(moduleFileOrDirectory, resolvedFile, ContainerUtil.map(descriptors, this::normalizeNameForImportDescriptor));
      }
    }
    return null;
  }

  @Nullable
  private ResolvedElement resolveSymbolInMapping(@NotNull VirtualFile moduleFileOrDirectory,
                                                 @NotNull VirtualFile adjustedFileToImport,
                                                 boolean isNodeModuleExactMapping) {

    // For node-module exact mappings, the mapped path is searched directly rather than through
    // checkSymbolIn. A directory is then not resolved as an npm package, and found descriptors
    // keep their own names.
    if (adjustedFileToImport.equals(moduleFileOrDirectory)) {
      return new ResolvedElement(moduleFileOrDirectory, moduleFileOrDirectory, Collections.singleton(getInfoElementToImport()));
    }

    if (isNodeModuleExactMapping) {
      Collection<JSImportedElementDescriptor> descriptors = ES6CreateImportUtil
        .resolveSymbolInFile(myProject, moduleFileOrDirectory, myElementToImport, myPlaceModule, myImportType != ES6ImportPsiUtil.ImportExportType.BARE);
      return descriptors.isEmpty() ? null : new ResolvedElement(moduleFileOrDirectory, moduleFileOrDirectory, descriptors);
    }
    return checkSymbolIn(moduleFileOrDirectory);
  }

  private boolean isDirectoryImportAvailable(@NotNull VirtualFile resolveCandidate) {
    // An extension outside the configured list counts as no directory import, so callers fall back
    // to the concrete file.
    String extension = JSFileReferencesUtil.findExtension(resolveCandidate.getName(), myConfiguration.extensions());
    if (extension == null) return false;
    return JSModuleDescriptorFactory.isDirectoryImportAvailable(myPlaceModule, extension);
  }

  @NotNull
  protected JSImportedElementDescriptor normalizeNameForImportDescriptor(@NotNull JSImportedElementDescriptor descriptor) {
    String name = descriptor.getImportedName();
    // A descriptor whose local name already matches is returned as is. Otherwise only the imported
    // name is replaced, keeping the exported name, import type and prefix kind.
    if (Objects.equals(name, myImportedName)) return descriptor;
    return new ES6ImportPsiUtil.CreateImportExportInfo(descriptor.getExportedName(), myImportedName, descriptor.getImportType(),
                                                       descriptor.getImportExportPrefixKind());
  }

  @NotNull
  protected Collection<VirtualFile> resolveFileAsNpmPackage(@NotNull VirtualFile moduleFileOrDirectory) {
    return ContainerUtil.createMaybeSingletonList(resolveAsNpmPackage(moduleFileOrDirectory));
  }

  @Nullable
  private VirtualFile resolveAsNpmPackage(@NotNull VirtualFile pathFile) {
    return JSExactFileReference.resolveForNpmPackages(pathFile, mySearchProcessor);
  }

  @Nullable
  private String getPathRelativeToRoots(@NotNull VirtualFile moduleFile) {
    // Tries roots in order and returns the first path found. First comes the mapping root of the
    // configured config, or of the config found for the place file. Then come web resource
    // directories and the module's source roots, and last the place file's content root, where a
    // plain relative path is used.
    JSConfig config = ObjectUtils.coalesce(myConfiguration.getConfig(), TypeScriptConfigUtil.getConfigForPsiFile(myPlaceModule.getContainingFile(), true));
    if (config != null) {
      VirtualFile url = getRootFromConfig(config);
      if (url != null) {
        String path = JSFileReferencesUtil.getShortestPathInContexts(moduleFile, Collections.singleton(url), false);
        if (path != null) return path;
      }
    }
    WebResourcesPathsConfiguration pathsConfiguration = WebResourcesPathsConfiguration.getInstance(myProject);
    if (pathsConfiguration != null) {
      String path = JSFileReferencesUtil.getShortestPathInContexts(moduleFile, pathsConfiguration.getResourceDirectories(), false);
      if (path != null) return path;
    }
    com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(myPlaceModule);
    if (module != null) {
      ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
      VirtualFile[] sourceRoots = rootManager.getSourceRoots();
      if (sourceRoots.length > 0) {
        String path = JSFileReferencesUtil.getShortestPathInContexts(moduleFile, List.of(sourceRoots), false);
        if (path != null) return path;
      }
    }

    //content root of the place file
    VirtualFile contentRoot = ProjectRootManager.getInstance(myProject).getFileIndex().getContentRootForFile(myPlaceModuleFile);
    return contentRoot != null ? VfsUtilCore.findRelativePath(contentRoot, moduleFile, '/') : null;
  }

  /**
   * override to control what should be used as mapping root
   */
  @Nullable
  protected VirtualFile getRootFromConfig(@Nullable JSConfig config) {
    if (config == null) return null;
    return config.getMappingRoot();
  }

  @Nullable
  protected final JSNodeModuleStructure getNodeModuleStructureForImportedFile() {
    return JSNodeModuleStructure.getStructure(myProject, myFileToImport);
  }

  @NotNull
  protected JSModuleDescriptor createNodeModuleDescriptor(@NotNull JSNodeModuleStructure structure,
                                                          @NotNull VirtualFile moduleOrFileToImport,
                                                          @NotNull VirtualFile resolvedFile) {
    // The structure supplies the package-style path, and the descriptor is built with the default
    // path settings.
    String path = structure.getNodeModulePath(moduleOrFileToImport);
    return createModuleDescriptor(path, moduleOrFileToImport, resolvedFile);
  }

  /**
   * @param baseUrl base'url path for given mapping
   */
  @NotNull
  protected Collection<JSImportDescriptor> getImportDescriptorsForMapping(@NotNull VirtualFile baseUrl,
                                                                          @NotNull JSModulePathSubstitution substitution,
                                                                          @NotNull String mapping,
                                                                          boolean isNodeModuleMapping) {
    String pattern = substitution.getPattern();
    if (StringUtil.isEmpty(pattern)) return Collections.emptyList();
    if ("*".equals(pattern) && ("*".equals(mapping) || "./*".equals(mapping))) return Collections.emptyList();
    VirtualFile configDirectory = myConfigFile != null ? myConfigFile.getConfigDirectory() : null;
    boolean isWebBundlerConfig = myConfiguration instanceof WebBundlerOverrideExtensionsConfiguration;
    if (!isWebBundlerConfig && JSLibraryUtil.hasAllDirectoriesInPath(myPlaceModuleFile, mapping.split("/"), configDirectory)) {
      return Collections.emptyList();
    }

    mapping = FileUtil.toSystemIndependentName(mapping);
    if (mapping.isEmpty()) return Collections.emptyList();
    // Subclasses may substitute another target file for a given mapping, and every comparison
    // below uses that adjusted file.
    VirtualFile adjustedFileToImport = adjustFileToImport(mapping);
    VirtualFile placeDirectory = myPlaceModuleFile.getParent();

    // Exact branch: the mapping is resolved to a file or directory under baseUrl. Outside
    // node-module mappings, the imported file must lie under it. An index file is dropped when the
    // place already sits below the index file's directory and same-path mappings should stay
    // relative.
    if (substitution.isExact() || substitution.includeExactMapping()) {
      VirtualFile pathFile = getPossibleFileWithExtension(baseUrl, mapping);
      if (pathFile != null) {
        if (!isNodeModuleMapping && !isFromNestedDirectory(pathFile, adjustedFileToImport)) return Collections.emptyList();
        if (!pathFile.isDirectory() && isIndexFile(pathFile)) {
          VirtualFile parent = pathFile.getParent();
          if (myConfiguration.relativeForSamePathMappings() && isPlaceFromSamePaths(parent)) {
            return Collections.emptyList(); // use only relative import from same paths
          }
        }

        @Nullable ResolvedElement resolved = resolveSymbolInMapping(pathFile, adjustedFileToImport, isNodeModuleMapping);
        VirtualFile file = resolved != null ? resolved.resolvedFile : null;
        if (file != null) {
          // A resolved index file in the place's own directory, or a file whose import graph
          // already reaches the place file, yields nothing.
          if (Objects.equals(placeDirectory, file.getParent()) && isIndexFile(file)) return Collections.emptyList();
          if (checkCircularDependency(file)) return Collections.emptyList();

          // The pattern text itself becomes the module name, with EXACT settings, since an exact
          // pattern has no wildcard to fill.
          JSModuleDescriptor info = createModuleDescriptor(pattern, pathFile, file, JSModuleNameInfo.ExtensionSettings.EXACT);
          List<JSImportDescriptor> list = ContainerUtil.map(resolved.importedDescriptors, el -> new JSSimpleImportDescriptor(info, el));
          return list;
        }
      }
      // A purely exact substitution that found nothing ends here. One that only includes an exact
      // mapping falls through to the wildcard search.
      if (substitution.isExact()) {
        return Collections.emptyList();
      }
    }

    VirtualFile startDirectory = baseUrl;
    // A path prefix in the mapping moves the start directory below baseUrl, or replaces it when
    // the prefix is absolute. An unresolvable prefix yields nothing.
    String pathPrefix = substitution.getPathPrefix(mapping);
    if (pathPrefix != null) {
      startDirectory = JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(startDirectory, pathPrefix);
    }
    if (startDirectory == null) return Collections.emptyList();

    // The parents run from the imported file up to, but excluding, the start directory. An empty
    // list means the file lies outside it.
    List<VirtualFile> parents = collectParents(adjustedFileToImport, startDirectory);
    if (parents.isEmpty()) return Collections.emptyList();
    if (myConfiguration.relativeForSamePathMappings() && isPlaceFromSamePaths(startDirectory)) {
      return Collections.emptyList(); // use only relative import from same paths
    }

    String partOfString = substitution.getMappedString(mapping);
    // Candidates are tried from the outermost directory down to the file, and the first one that
    // both resolves and matches the pattern wins. The place's own directory is skipped unless a
    // directory is being imported.
    for (VirtualFile pathFile : ContainerUtil.reverse(parents)) {
      if (pathFile.equals(placeDirectory) && !adjustedFileToImport.isDirectory()) continue;
      //abort @types > node_modules processing
      if (NodeModuleUtil.isTypesDir(pathFile) && NodeModuleUtil.isNodeModules(pathFile.getParent()) && !pattern.contains("@types/")) return Collections.emptyList();
      ResolvedElement resolved = resolveSymbolInMapping(pathFile, adjustedFileToImport, false);
      if (resolved == null) continue;

      String resolvedFileName = JSFileReferencesUtil.getFileNameWithoutExtension(resolved.resolvedFile.getName(), myExtensions);
      // When the mapping text ends with the resolved file's base name, the file is the module;
      // otherwise the directory or package that checkSymbolIn returned is. Example: mapping
      // 'src/utils/index' with resolved 'index.ts' picks the file.
      VirtualFile module = mapping.endsWith(resolvedFileName) ? resolved.resolvedFile : resolved.moduleFileOrDirectory;

      // The module's path from the start directory is matched against the substitution's mapped
      // string. It gets a leading '/' when a path prefix was applied, and an empty path is
      // skipped.
      String stringToCheckPattern = VfsUtilCore.findRelativePath(startDirectory, module, '/');
      if (StringUtil.isEmpty(stringToCheckPattern)) continue;

      JSModulePattern pathSubstitution = JSPathMappingsUtil.createPatternForString(partOfString, substitution.canStartWith());
      Pair<JSModulePattern, String> matchedStar =
        JSPathMappingsUtil
          .findMaxElementByPaths((pathPrefix != null ? "/" : "") + stringToCheckPattern, ContainerUtil
            .createMaybeSingletonList(pathSubstitution));
      if (matchedStar == null) continue;


      // applyPattern puts the matched wildcard part back into the pattern to form the import
      // specifier.
      JSModuleDescriptor info = createModuleDescriptor(substitution.applyPattern(matchedStar.second), module, resolved.resolvedFile, myConfiguration.getPathSettings());
      List<JSImportDescriptor> list = ContainerUtil.map(resolved.importedDescriptors, el -> new JSSimpleImportDescriptor(info, el));
      return list;
    }
    return ContainerUtil.emptyList();
  }

  @NotNull
  protected VirtualFile adjustFileToImport(String mapping) {
    // The base implementation always uses the imported file unchanged, whatever the mapping.
    return myFileToImport;
  }

  /**
   * Prevent from Module1 -> Module2 -> Module1 import
   *
   * @return true if we should not import resolvedModuleFile
   */
  private boolean checkCircularDependency(@NotNull VirtualFile resolvedModuleFile) {
    // The export graph of the resolved file is built with the configured config. The import is
    // refused when that graph contains the place file.
    JSFileImports exports = JSFileImportsFactory.createFileExports(myProject, myConfiguration.getConfig(), resolvedModuleFile);
    return new JSImportGraph(exports).containsFile(myPlaceModuleFile);
  }

  private static boolean isIndexFile(@NotNull VirtualFile file) {
    // Only a name starting with 'index.' qualifies: 'index.ts' does, 'indexer.ts' does not.
    return file.getName().startsWith("index.");
  }

  private boolean isPlaceFromSamePaths(@NotNull VirtualFile startDirectory) {
    // Strict check, so the start directory's own files count as inside it but the directory itself
    // does not.
    return VfsUtilCore.isAncestor(startDirectory, myPlaceModuleFile, true);
  }

  /**
   * @param baseUrl is baseUrl related for this mapping
   * @param mapping is path to be used as checking base path
   * @return file as exact match for mapping with specified extensions or if mapping has extension and it is existing
   */
  @Nullable
  private VirtualFile getPossibleFileWithExtension(@NotNull VirtualFile baseUrl, @NotNull String mapping) {
    // A mapping that already carries a known extension is resolved as written. Otherwise each
    // extension is appended in longest-first order, and finally the bare path is tried, which may
    // be a directory.
    if (JSFileReferencesUtil.findExtension(mapping, myExtensions) != null) {
      return JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(baseUrl, mapping);
    }

    for (String extension : myExtensions) {
      VirtualFile possibleFile = JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(baseUrl, mapping+extension);
      if (possibleFile != null) return possibleFile;
    }

    return JSPathMappingsUtil.getPathRelativeBaseUrlOrSelfIfAbsolute(baseUrl, mapping);
  }

  private static boolean isFromNestedDirectory(VirtualFile parentFile, VirtualFile dstFile) {
    // A file mapping is replaced by its directory. Example: mapping file /p/src/index.ts admits
    // any target under /p/src, including itself.
    if (parentFile.equals(dstFile)) return true;
    if (!parentFile.isDirectory()) parentFile = parentFile.getParent();
    return VfsUtilCore.isAncestor(parentFile, dstFile, false);
  }

  /**
   * Module is private if it has "exports" defined in package.json and this export
   * doesn't match import name
   */
  private static boolean isPrivateModuleFile(@NotNull JSModuleDescriptor descriptor) {
    PsiElement module = descriptor.getModule();
    VirtualFile moduleFile = module != null ? module.getContainingFile().getVirtualFile() : null;
    // Relative names and files outside node_modules are never private.
    if (JSFileReferencesUtil.isRelative(descriptor.getModuleName())) return false;
    if (moduleFile == null) return false;
    VirtualFile nodeModules = NodeModuleUtil.findUpClosestNodeModulesResolveRoot(moduleFile);
    if (nodeModules == null) return false;
    VirtualFile searchDir = moduleFile;
    VirtualFile packageJson = null;
    // Walks up package.json files until it reaches the node_modules root, keeping the outermost
    // one. Example: starting in /p/node_modules/a/lib, it finds a/lib/package.json, then
    // a/package.json, and stops at /p/node_modules.
    do {
      VirtualFile found = PackageJsonUtil.findUpPackageJson(searchDir);
      if (found == null || !VfsUtilCore.isAncestor(nodeModules, found, false)) break;
      packageJson = found;
      searchDir = found.getParent().getParent();
    }
    while(searchDir != null && !searchDir.equals(nodeModules));
    if (packageJson == null) return false;
    PackageJsonData data = PackageJsonData.getOrCreate(packageJson);
    JSModulePathMappings<JSModulePathSubstitution> exports = data.getExports();
    // Private means the package declares exports and none of them matches the module name. A
    // package without exports is never private.
    return !exports.isEmpty() && exports.findMaxElementByPaths(descriptor.getModuleName()) == null;
  }

  protected final boolean processModuleNameUsingNodeModules(@NotNull JSImportDescriptorProcessor processor) {
    JSNodeModuleStructure nodeModuleStructure = getNodeModuleStructureForImportedFile();
    if (nodeModuleStructure == null) return true;
    // Returns the answer of hasNodeModulesDirInPath for the place file. A false ends
    // processModuleNamesWithoutExistingImports before the direct descriptors are tried.
    if (!processModuleUsingNodeModules(processor, nodeModuleStructure)) return false;
    return NodeModuleUtil.hasNodeModulesDirInPath(myPlaceModuleFile, null);
  }

  protected boolean processModuleUsingNodeModules(@NotNull JSImportDescriptorProcessor processor,
                                                  @NotNull JSNodeModuleStructure nodeModuleStructure) {
    VirtualFile moduleDirectory = nodeModuleStructure.moduleDirectory;
    Set<VirtualFile> visited = new HashSet<>();
    // The package directory is tried first. The visited set then keeps each resolved file from
    // being offered twice by the later scans.
    if (!processForNodeModuleCandidate(processor, nodeModuleStructure, moduleDirectory, visited)) {
      return false;
    }

    // Behind a registry flag, when the file is not directly in the package directory, every child
    // directory and declaration file is also tried. Files come before directories because false
    // sorts first, and names are compared within each group.
    if (!moduleDirectory.equals(myFileToImport.getParent()) && Registry.is("typescript.process.every.type.definitions.in.nodemodules")) {
      VirtualFile[] files = moduleDirectory.getChildren();
      ContainerUtil.sort(files, Comparator.comparing(VirtualFile::isDirectory).thenComparing((Function<VirtualFile, String>)VirtualFile::getName));

      for (VirtualFile candidate : files){
        //treat as check of all direct files in nodemodules root
        if (candidate.isDirectory() || TypeScriptUtil.isDefinitionFile(candidate)) {
          if (!processForNodeModuleCandidate(processor, nodeModuleStructure, candidate, visited)) {
            return false;
          }
        }
      }
    }
    // Finally, each directory and file from the package directory down to the imported file is
    // offered, unless its resolved file was already visited.
    return processHierarchy(moduleDirectory, (candidate, resolved, descriptor) -> {
      if (!visited.add(resolved)) return true;
      return processForResolvedNodeModuleCandidate(processor, nodeModuleStructure, descriptor, candidate, resolved);
    });
  }

  protected boolean processForNodeModuleCandidate(@NotNull JSImportDescriptorProcessor processor,
                                                  @NotNull JSNodeModuleStructure structure,
                                                  @NotNull VirtualFile moduleCandidate,
                                                  @NotNull Set<? super VirtualFile> visited) {
    // The imported file itself is left to the hierarchy walk in processModuleUsingNodeModules.
    if (moduleCandidate.equals(myFileToImport)) return true;
    ResolvedElement resolved = checkSymbolIn(moduleCandidate);
    if (resolved == null || !visited.add(resolved.resolvedFile)) return true;
    for (JSImportedElementDescriptor descriptor : resolved.importedDescriptors) {
      if (!processForResolvedNodeModuleCandidate(processor, structure, descriptor, moduleCandidate, resolved.resolvedFile)) {
        return false;
      }
    }
    return true;
  }

  protected boolean processForResolvedNodeModuleCandidate(@NotNull JSImportDescriptorProcessor processor,
                                                          @NotNull JSNodeModuleStructure structure,
                                                          @NotNull JSImportedElementDescriptor elementDescriptor,
                                                          @NotNull VirtualFile moduleCandidate,
                                                          @NotNull VirtualFile resolvedCandidate) {
    // The package-style path comes from createNodeModuleDescriptor, and contributors see the
    // descriptor before the processor does.
    JSModuleDescriptor info = createNodeModuleDescriptor(structure, moduleCandidate, resolvedCandidate);
    if (!processDescriptorAndContributors(processor, new JSSimpleImportDescriptor(info, elementDescriptor))) return false;
    return true;
  }

  protected final boolean processHierarchy(@NotNull VirtualFile parentToStop, @NotNull HierarchyProcessor parentFileProcessor) {
    // collectParents lists the file and its ancestors below parentToStop. Reversed, they are
    // processed from outermost to innermost.
    return processElements(ContainerUtil.reverse(collectParents(myFileToImport, parentToStop)), parentFileProcessor);
  }

  protected final boolean processElements(@NotNull List<VirtualFile> elementsToProcess,
                                          @NotNull HierarchyProcessor fileProcessor) {
    for (VirtualFile moduleFileOrDirectory : elementsToProcess) {
      ProgressManager.checkCanceled();
      // Only candidates through which the element is reachable reach the callback, with the module
      // path that checkSymbolIn chose.
      ResolvedElement resolved = checkSymbolIn(moduleFileOrDirectory);
      if (resolved == null) continue;

      for (JSImportedElementDescriptor descriptor : resolved.importedDescriptors) {
        if (!fileProcessor.process(resolved.moduleFileOrDirectory, resolved.resolvedFile, descriptor)) return false;
      }
    }
    return true;
  }

  @NotNull
  protected static List<VirtualFile> collectParents(@NotNull VirtualFile dstFile, @NotNull VirtualFile parentToStop) {
    // Example: for /p/src/a/b.ts with stop /p, the result is [b.ts, /p/src/a, /p/src]. If the stop
    // directory is not an ancestor, the result is empty.
    List<VirtualFile> parents = new SmartList<>(dstFile);
    for (VirtualFile parent = dstFile.getParent(); parent != null; parent = parent.getParent()) {
      ProgressManager.checkCanceled();
      if (parentToStop.equals(parent)) return parents;
      parents.add(parent);
    }
    return Collections.emptyList();
  }

  @Nullable
  protected JSLinkedProject getLinkedProject(@NotNull VirtualFile referencedRoot,
                                             @Nullable VirtualFile placePackageJson,
                                             @Nullable String importPackageName) {
    // Sources are tried in order: a node_modules link next to the place package.json, then
    // node_modules of the main module root above both packages, then a pnpm publish-directory
    // layout there, and finally a Yarn PnP install matching the imported root.
    if (importPackageName == null || placePackageJson == null) return null;
    VirtualFile linkedPackage = getNodeModulesLinkedPackage(referencedRoot, placePackageJson, importPackageName);
    if (linkedPackage != null) {
      //ordinary symlink in node_modules
      return new JSSymlinkLinkedProject(referencedRoot, linkedPackage, importPackageName);
    }
    VirtualFile commonParent = VfsUtilCore.getCommonAncestor(referencedRoot, placePackageJson.getParent());
    VirtualFile rootProject = NodeModuleUtil.findMainModuleRoot(myProject, commonParent);
    if (rootProject != null) {
      VirtualFile commonPackageJson = rootProject.findChild("package.json");
      linkedPackage = getNodeModulesLinkedPackage(referencedRoot, commonPackageJson, importPackageName);
      if (linkedPackage != null) {
        return new JSSymlinkLinkedProject(referencedRoot, linkedPackage, importPackageName);
      }
      linkedPackage = getCustomRootLinkedPackage(referencedRoot, commonPackageJson, importPackageName);
      if (linkedPackage != null) {
        return new JSSymlinkLinkedProject(referencedRoot, linkedPackage, importPackageName);
      }
    }
    YarnPnpManager manager = YarnPnpManager.getInstance(myProject);
    VirtualFile dir = manager.findInstalledPackageDir(placePackageJson, importPackageName);
    if (referencedRoot.equals(dir)) {
      return new JSReferenceProject(referencedRoot, importPackageName);
    }
    return null;
  }

  private static @Nullable VirtualFile getCustomRootLinkedPackage(VirtualFile referencedRoot,
                                                                  VirtualFile commonPackageJson,
                                                                  String importPackageName) {

    // Only packages whose package.json names a publish-config directory are considered. Their link
    // is then looked up under '.pnpm/node_modules/' plus the package name.
    VirtualFile referencedPackageJson = referencedRoot.findChild("package.json");
    if (referencedPackageJson == null) return null;
    PackageJsonData packageJson = PackageJsonData.getOrCreate(referencedPackageJson);
    String publishConfigDirectory = packageJson.getPublishConfigDirectory();
    if (publishConfigDirectory == null) return null;
    String pnpmPackageName = ".pnpm/node_modules/" + importPackageName;
    return getNodeModulesLinkedPackage(referencedRoot, commonPackageJson, pnpmPackageName);
  }

  @NotNull
  public final List<JSImportDescriptor> getNodeModulesMappings(@NotNull VirtualFile baseUrl,
                                                               @NotNull JSModulePathMappings<? extends JSModulePathSubstitution> mappings) {
    return getMappingsForBaseUrl(Collections.singleton(baseUrl), mappings, true);
  }

  @NotNull
  public final List<JSImportDescriptor> getMappingsForBaseUrl(@NotNull VirtualFile baseUrl,
                                                              @NotNull JSModulePathMappings<? extends JSModulePathSubstitution> mappings) {
    return getMappingsForBaseUrl(Collections.singleton(baseUrl), mappings, false);
  }

  @NotNull
  public final List<JSImportDescriptor> getMappingsForBaseUrl(@NotNull Collection<VirtualFile> baseUrls,
                                                              @NotNull JSModulePathMappings<? extends JSModulePathSubstitution> mappings) {
    return getMappingsForBaseUrl(baseUrls, mappings, false);
  }

  @NotNull
  private List<JSImportDescriptor> getMappingsForBaseUrl(@NotNull Collection<VirtualFile> baseUrls,
                                                         @NotNull JSModulePathMappings<? extends JSModulePathSubstitution> mappings,
                                                         boolean nodeModuleMappings) {
    // When path mappings are turned off, nothing is produced.
    if (!myConfiguration.usePathMappings()) return Collections.emptyList();
    List<Pair<@NotNull JSImportDescriptor, @NotNull String>> candidates = new SmartList<>();
    // Every substitution target is combined with every base URL. Each candidate keeps the target
    // text, which the sort below uses to order candidates.
    for (JSModulePathSubstitution substitution : mappings.getSubstitutions()) {
      ProgressManager.checkCanceled();
      for (JSModuleMapping moduleMapping : substitution.getMappings()) {
        String mapping = moduleMapping.getMapping();
        if (StringUtil.isEmpty(mapping)) continue;

        for (VirtualFile baseUrl : baseUrls) {
          Collection<JSImportDescriptor> currentCandidates = getImportDescriptorsForMapping(baseUrl, substitution, mapping, nodeModuleMappings);
          for (JSImportDescriptor candidate : currentCandidates) {
            candidates.add(Pair.create(candidate, mapping));
          }
        }
      }
    }
    //sort for priority and module mappings
    Collections.sort(candidates, (el, el2) -> compareMappings(el.first.getModuleDescriptor(), el.second, el2.first.getModuleDescriptor(), el2.second));
    return ContainerUtil.map(candidates, el -> el.first);
  }

  /**
   * @return negative if the old info should go before the new one
   */
  private static int compareMappings(@Nullable JSModuleDescriptor oldInfo,
                                     @Nullable String oldMapping,
                                     @NotNull JSModuleDescriptor newInfo,
                                     @NotNull String newMapping) {
    // A missing old side sorts after the new one. Between different targets, a module name nested
    // under the other sorts first, and otherwise the longer target prefix sorts first. What
    // remains is ordered by name length, e.g. 'x' before 'a/b' since 3 - 1 = 2 is positive.
    if (oldInfo == null || oldMapping == null) return 1;
    String oldInfoPath = oldInfo.getModuleName();
    String newInfoPath = newInfo.getModuleName();

    if (!oldMapping.equals(newMapping)) {
      if (newInfoPath.startsWith(oldInfoPath + "/")) return 1;
      if (oldInfoPath.startsWith(newInfoPath + "/")) return -1;
      if (oldMapping.startsWith(newMapping)) return -1;
      if (newMapping.startsWith(oldMapping)) return 1;
    }

    return oldInfoPath.length() - newInfoPath.length();
  }

  protected final boolean processWithModuleDescriptor(@NotNull JSImportDescriptorProcessor processor,
                                                      @NotNull JSModuleDescriptor info) {
    return processDescriptorAndContributors(processor, createSimpleDescriptor(info));
  }

  @NotNull
  protected JSImportDescriptor createSimpleDescriptor(@NotNull JSModuleDescriptor info) {
    // Pairs the module with the default element information from getInfoElementToImport.
    return new JSSimpleImportDescriptor(info, getInfoElementToImport());
  }

  @NotNull
  protected JSImportedElementDescriptor getInfoElementToImport() {
    // BARE imports, and elements with neither an exported name nor a configured local name, both
    // get BARE_INFO. Otherwise the info carries both names, the import type and the prefix kind.
    if (myImportType == ES6ImportPsiUtil.ImportExportType.BARE) {
      return ES6ImportPsiUtil.BARE_INFO;
    }
    String elementName = myElementToImport instanceof JSElement ? ES6ImportPsiUtil.getExportedElementName(myElementToImport) : null;

    if (elementName == null && myImportedName == null) return ES6ImportPsiUtil.BARE_INFO;
    return new ES6ImportPsiUtil.CreateImportExportInfo(elementName, myImportedName, myImportType, myImportPrefix);
  }

  /**
   * Searches for project source at node_modules/packageName directory and accepts it only if it physically points to given referenced file
   */
  @Nullable
  protected static VirtualFile getNodeModulesLinkedPackage(@NotNull VirtualFile referencedRoot,
                                                           @Nullable VirtualFile placePackageJson,
                                                           @Nullable String packageName) {
    // Looks for node_modules/packageName beside the given package.json. The match must not be the
    // referenced root itself, but its canonical file must be, so only a link to that root counts.
    if (packageName == null || placePackageJson == null) return null;
    VirtualFile parent = placePackageJson.getParent();

    VirtualFile nodeModules = parent.findChild("node_modules");
    if (nodeModules == null) return null;
    VirtualFile linkedPackage = nodeModules.findFileByRelativePath(packageName);
    if (linkedPackage == null || referencedRoot.equals(linkedPackage)) return null;
    if (!Objects.equals(linkedPackage.getCanonicalFile(), referencedRoot)) return null;
    return linkedPackage;
  }

  private boolean processModuleNameUsingPathMappings(@NotNull JSImportDescriptorProcessor processor) {
    // Without a config or a mapping root, nothing is produced. Otherwise the sorted mapping
    // candidates are offered until the processor stops.
    if (myConfigFile == null) return true;
    VirtualFile baseUrl = getRootFromConfig(myConfigFile);
    if (baseUrl == null) return true;
    @NotNull JSModulePathMappings<JSModulePathSubstitution> mappings = myConfigFile.getPathMappings();

    for (JSImportDescriptor descriptor : getMappingsForBaseUrl(baseUrl, mappings)) {
      if (!processor.processDescriptor(descriptor)) return false;
    }
    return true;
  }

  /**
   * Receives each candidate path with the file it resolves to and one imported-element descriptor.
   * Returning false stops processElements.
   */
  protected interface HierarchyProcessor {
    boolean process(@NotNull VirtualFile moduleFileOrDirectory,
                    @NotNull VirtualFile resolvedFile,
                    @NotNull JSImportedElementDescriptor descriptor);
  }

  /**
   * Result of checkSymbolIn: the path to write in the import, the file actually holding the
   * export, and the element descriptors found there.
   */
  public static final class ResolvedElement {
    /**
     * May be null, since the constructor accepts null for it.
     */
    final VirtualFile moduleFileOrDirectory; // can be directory or file
    final VirtualFile resolvedFile;
    final Collection<JSImportedElementDescriptor> importedDescriptors;

    public ResolvedElement(@Nullable VirtualFile moduleFileOrDirectory,
                           @NotNull VirtualFile resolvedFile,
                           @NotNull Collection<JSImportedElementDescriptor> descriptors) {
      this.moduleFileOrDirectory = moduleFileOrDirectory;
      this.resolvedFile = resolvedFile;
      importedDescriptors = descriptors;
    }
  }
}
