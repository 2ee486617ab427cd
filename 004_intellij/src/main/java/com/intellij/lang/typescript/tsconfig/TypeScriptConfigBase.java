/*
 * Turns a tsconfig PSI file into a cached TypeScriptConfig and gives each config a set of helper
 * objects that are built once. parseAndCacheConfig asks CachedValuesManager for the value, and on
 * a miss MAP_TO_CONFIG calls toConfig. toConfig rejects probable library files and otherwise calls
 * getConfig, which builds the simple config and recursively resolves its "extends" parents. A
 * shared visited set stops the recursion on cycles. Subclasses supply the project and the declared
 * options, and the include checker, resolve context, import resolver and import structure are each
 * created on first access.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSFileImports;
import com.intellij.lang.javascript.config.JSFileImportsImpl;
import com.intellij.lang.javascript.config.JSModuleResolution;
import com.intellij.lang.javascript.config.JSModuleTarget;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.typescript.tsconfig.checkers.TypeScriptConfigDirectoryInclude;
import com.intellij.lang.typescript.tsconfig.checkers.TypeScriptConfigFilesInclude;
import com.intellij.lang.typescript.tsconfig.checkers.TypeScriptConfigIncludeBase;
import com.intellij.lang.typescript.tsconfig.checkers.TypeScriptConfigPatternInclude;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.Function;
import com.intellij.util.SmartList;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class TypeScriptConfigBase extends UserDataHolderBase implements TypeScriptConfig {

  /**
   * Wraps toConfig as a Function so the cache-computing lambda in parseAndCacheConfig can call it.
   */
  private static final Function<PsiFile, TypeScriptConfig> MAP_TO_CONFIG = psiFile -> toConfig(psiFile);

  private final NotNullLazyValue<JSFileImportsImpl> myImportStructure = NotNullLazyValue.createValue(
    () -> new JSFileImportsImpl(getProject(), this));

  /**
   * Picks the include strategy once per config: an "include" list wins over a "files" list, and a
   * config with neither falls back to directory-based inclusion.
   */
  private final NotNullLazyValue<TypeScriptConfigIncludeBase> myIncludeChecker = NotNullLazyValue.lazy(() -> {
    if (hasIncludesList()) {
      return new TypeScriptConfigPatternInclude(TypeScriptConfigBase.this);
    }
    if (hasFilesList()) {
      return new TypeScriptConfigFilesInclude(TypeScriptConfigBase.this);
    }
    return new TypeScriptConfigDirectoryInclude(TypeScriptConfigBase.this);
  });

  private final NotNullLazyValue<TypeScriptImportResolveContext> myResolveContext =
    NotNullLazyValue.lazy(() -> new TypeScriptImportConfigResolveContextImpl(this));

  private final NotNullLazyValue<TypeScriptFileImportsResolver> myImportResolver =
    NotNullLazyValue.lazy(() -> TypeScriptImportsResolverProvider.getResolver(getProject(), this));

  @RequiresReadLock
  @Nullable
  static TypeScriptConfig parseAndCacheConfig(@Nullable VirtualFile vfile, PsiManager psiManager) {
    // This is a soft check, so it reports a missing read lock without stopping the lookup.
    ThreadingAssertions.softAssertReadAccess();

    // Returns null for a missing or invalid file before touching the cache, so nothing is stored
    // for it.
    if (vfile == null || !vfile.isValid()) return null;

    PsiFile psiFile = psiManager.findFile(vfile);

    if (psiFile == null) return null;

    // The value is kept per PSI file until one of its dependencies changes. A null result is
    // cached too, depending only on the PSI file, so editing the file retries the parse.
    return CachedValuesManager.getCachedValue(psiFile, () -> {
      final TypeScriptConfig config = MAP_TO_CONFIG.fun(psiFile);
      if (config == null) {
        return CachedValueProvider.Result.create(null, psiFile);
      }
      else {
        Collection<Object> deps = new SmartList<>(psiFile);
        addAdditionalDepsForConfig(config, deps, psiManager);

        if (!deps.isEmpty()) {
          // The list always holds the PSI file, so for every non-null config the
          // VirtualFileManager is added as well, and any virtual file change drops the cached
          // config.
          deps.add(VirtualFileManager.getInstance()); // listen for any changes
        }

        return CachedValueProvider.Result.create(config, deps);
      }
    });
  }

  /**
   * Adds each dependency except the config file itself, which is already present. It prefers the
   * PSI file so edits are tracked, and falls back to the VirtualFile when no PSI exists.
   */
  private static void addAdditionalDepsForConfig(@NotNull TypeScriptConfig config,
                                                 @NotNull Collection<Object> depends,
                                                 @NotNull PsiManager psiManager) {
    VirtualFile configFile = config.getConfigFile();
    for (VirtualFile dependency : config.getDependencies()) {
      if (dependency.equals(configFile)) continue;

      final PsiFile configDep = psiManager.findFile(dependency);
      depends.add(configDep != null ? configDep : dependency);
    }
  }

  static TypeScriptConfig getConfig(@NotNull PsiFile psiFile) {
    VirtualFile vFile = psiFile.getVirtualFile();
    // The file's own directory becomes the configDir template value. It is null when the PSI file
    // has no backing virtual file.
    VirtualFile vfileDir = vFile == null ? null : vFile.getParent();

    return getConfig(psiFile, vfileDir, new HashSet<>());
  }

  /**
   * @param configDirTemplateValue used to resolve special configDir template
   */
  @Nullable
  static TypeScriptConfig getConfig(@NotNull PsiFile psiFile,
                                    @Nullable VirtualFile configDirTemplateValue,
                                    @NotNull Collection<? super VirtualFile> visited) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    // A file already in visited yields null. If a extends b and b extends a, then b is built
    // without a as a parent. A parent reached twice through different branches is likewise kept
    // only once.
    final boolean add = visited.add(psiFile.getVirtualFile());
    if (!add) {
      return null;
    }

    // Null here means the file does not parse as a config, and then no parents are looked at.
    final TypeScriptConfigImpl config = TypeScriptConfigImpl.getSimpleConfigImpl(psiFile, configDirTemplateValue);
    if (config == null) return null;

    final PsiManager psiManager = psiFile.getManager();
    // Parents are resolved with the same configDir value and visited set as the child. Parents
    // without a PSI file, or rejected by the visited check, are dropped by the nonNull filter.
    final List<TypeScriptConfig> parents = config.getExtendsParents().stream().map(parent -> {
      final PsiFile parentPsi = psiManager.findFile(parent);
      if (parentPsi != null) {
        return getConfig(parentPsi, configDirTemplateValue, visited);
      }
      return null;
    }).filter(Objects::nonNull).toList();
    if (parents.isEmpty()) {
      return config;
    }
    else {
      // Wraps the child config together with its resolved parents, in declaration order.
      return new TypeScriptExtendedConfigImpl(config, parents);
    }
  }

  @NotNull
  @Override
  public final JSModuleResolution getEffectiveModuleResolution() {
    // A declared moduleResolution other than UNKNOWN wins. Otherwise, module NODENEXT gives
    // NODENEXT, and any other module value, for example COMMONJS, gives NODE.
    JSModuleResolution declaredModuleResolution = getModuleResolution();
    if (declaredModuleResolution != JSModuleResolution.UNKNOWN) {
      return declaredModuleResolution;
    }
    JSModuleTarget module = getModule();
    return module == JSModuleTarget.NODENEXT ? JSModuleResolution.NODENEXT : JSModuleResolution.NODE;
  }

  @NotNull
  @Override
  public final TypeScriptConfigIncludeBase getInclude() {
    return myIncludeChecker.getValue();
  }

  @NotNull
  @Override
  public final TypeScriptImportResolveContext getResolveContext() {
    return myResolveContext.getValue();
  }

  @NotNull
  @Override
  public final TypeScriptFileImportsResolver getImportResolver() {
    return myImportResolver.getValue();
  }

  @NotNull
  @Override
  public final JSFileImports getConfigImportResolveStructure() {
    return myImportStructure.getValue();
  }

  @Override
  public final boolean allowSyntheticDefaultImports() {
    // True whenever esModuleInterop is on, even if allowSyntheticDefaultImports is declared false.
    return esModuleInterop() || declaredAllowSyntheticDefaultImports();
  }

  protected abstract boolean declaredAllowSyntheticDefaultImports();

  @NotNull
  protected abstract Project getProject();

  private static TypeScriptConfig toConfig(PsiFile config) {
    VirtualFile file = config.getVirtualFile();
    // A config recognized as a probable library file yields null, so it is cached as having no
    // config.
    if (JSLibraryUtil.isProbableLibraryFile(file)) {
      // configs inside libraries are ignored
      return null;
    }

    return getConfig(config);
  }
}
