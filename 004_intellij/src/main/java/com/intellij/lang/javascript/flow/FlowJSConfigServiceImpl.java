/*
 * Finds which .flowconfig files apply to a given file and picks the closest one. Every .flowconfig
 * in the project is read into a cached list, which is rebuilt after VFS structure changes or edits
 * to those config files. The configs matching each file are memoized in a second cache that is
 * cleared on any PSI change. A lookup reads or fills that memo, drops library configs unless the
 * caller asks for them, and then ranks what remains by how deep the file sits below each config's
 * directory.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfigImpl;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfigService;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public final class FlowJSConfigServiceImpl implements FlowJSConfigService {
  private final @NotNull Project myProject;
  /**
   * Holds every parsed .flowconfig in the project, library ones included; getConfigFiles turns a
   * null value into an empty list.
   */
  private final @NotNull CachedValue<Collection<FlowJSConfig>> myConfigs;
  /**
   * Maps a file to the configs that include it and do not ignore it, stored before library
   * filtering so that both includeLibraries modes share one entry.
   */
  private final CachedValue<ConcurrentMap<VirtualFile, Collection<FlowJSConfig>>> myConfigsOfFile;

  public FlowJSConfigServiceImpl(@NotNull Project project) {
    myProject = project;

    final FileIndexFacade fileIndexFacade = FileIndexFacade.getInstance(myProject);
    // The provider runs inside a read action, which filename-index and PSI access require.
    final CachedValueProvider<Collection<FlowJSConfig>> configsProvider = () -> ApplicationManager.getApplication().runReadAction(new Computable<CachedValueProvider.Result<Collection<FlowJSConfig>>>() {
      @Override
      public CachedValueProvider.Result<Collection<FlowJSConfig>> compute() {
        // allScope searches libraries as well as project content, so the list also holds library
        // configs.
        final PsiFile[] files = FilenameIndex.getFilesByName(myProject, ".flowconfig", GlobalSearchScope.allScope(myProject));
        // The in-content flag is passed to each config; files for which getConfig returns null are
        // dropped.
        final Collection<FlowJSConfig> configs = ContainerUtil.mapNotNull(files, psiFile -> toConfig(fileIndexFacade, psiFile));
        final ArrayList<Object> depends = new ArrayList<>();
        // The list is rebuilt when files are created, moved or deleted, and when any config file
        // found here is changed.
        depends.add(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
        ContainerUtil.addAll(depends, files);
        return CachedValueProvider.Result.create(configs, depends);
      }

      private static FlowJSConfig toConfig(FileIndexFacade fileIndexFacade, PsiFile psiFile) {
        return FlowJSConfigImpl.getConfig(psiFile, fileIndexFacade.isInContent(psiFile.getVirtualFile()));
      }
    });
    myConfigs = CachedValuesManager.getManager(myProject).createCachedValue(configsProvider, false);
    myConfigsOfFile = CachedValuesManager.getManager(myProject).createCachedValue(
      () -> CachedValueProvider.Result.create(new ConcurrentHashMap<>(), PsiModificationTracker.MODIFICATION_COUNT), false);
  }

  @Override
  public @NotNull Collection<FlowJSConfig> getConfigOfFile(@NotNull VirtualFile file) {
    return getConfigOfFile(file, false);
  }

  private @NotNull Collection<FlowJSConfig> getConfigOfFile(@NotNull VirtualFile file, boolean includeLibraries) {
    final ConcurrentMap<VirtualFile, Collection<FlowJSConfig>> fileConfigsIncludeCache = myConfigsOfFile.getValue();
    // containsKey is checked rather than a null get, so a cached empty result still counts as a
    // hit.
    if (fileConfigsIncludeCache.containsKey(file)) {
      final Collection<FlowJSConfig> result = fileConfigsIncludeCache.get(file);
      return filterLibraryConfigs(result, includeLibraries);
    }

    // On a miss the full match list is computed and stored unfiltered, and filtering is applied to
    // the returned copy only.
    final Collection<FlowJSConfig> result = getConfigOfFileImpl(file);
    fileConfigsIncludeCache.put(file, result);

    return filterLibraryConfigs(result, includeLibraries);
  }

  private static @NotNull Collection<FlowJSConfig> filterLibraryConfigs(@NotNull Collection<FlowJSConfig> result,
                                                                        boolean includeLibraries)
  {
    if (includeLibraries) {
      return result;
    }
    // Keeps only the configs whose isProjectConfig is true, in a new list, and leaves the cached
    // collection untouched.
    return StreamEx.of(result).filter(el -> el.isProjectConfig()).toList();
  }

  private @NotNull Collection<FlowJSConfig> getConfigOfFileImpl(@NotNull VirtualFile file) {
    final Collection<FlowJSConfig> allConfigs = getConfigFiles();
    final Collection<FlowJSConfig> configOfFile = new ArrayList<>();

    allConfigs.forEach(config -> {
      // A config applies only if the file is both included and not ignored by it.
      if (config.isFileIncluded(file) && !config.isFileIgnored(file)) {
        configOfFile.add(config);
      }
    });

    return configOfFile;
  }

  public @NotNull Collection<FlowJSConfig> getConfigFiles() {
    final Collection<FlowJSConfig> value = myConfigs.getValue();

    return value == null ? ContainerUtil.emptyList() : value;
  }

  @Override
  public FlowJSConfig getNearestConfig(@NotNull VirtualFile file) {
    return getNearestConfig(file, false);
  }

  @Override
  public @Nullable FlowJSConfig getNearestConfig(@NotNull VirtualFile file, boolean includeLibraries) {
    final Collection<FlowJSConfig> configCollection = getConfigOfFile(file, includeLibraries);

    return getNearestConfig(configCollection, file);
  }


  public @NotNull @Unmodifiable Collection<VirtualFile> getFiles(final @NotNull FileType fileType,
                                                                 final @NotNull GlobalSearchScope scope)
  {
    return FileTypeIndex.getFiles(fileType, scope);
  }

  private static @Nullable FlowJSConfig getNearestConfig(@NotNull Collection<FlowJSConfig> configCollection,
                                                         @NotNull VirtualFile file)
  {
    // the config whose directory is fewest path segments above the file wins; unrelated configs rank last
    final Optional<FlowJSConfig> nearestConfig = configCollection.stream().min(Comparator.comparingInt(config -> {
      // For file /p/a/b/x.js, a config in /p gives "a/b/x.js" with 2 slashes and one in /p/a gives
      // "b/x.js" with 1, so the /p/a config is chosen.
      final String relativePath = VfsUtilCore.getRelativePath(file, config.getConfigDirectory());
      if (relativePath == null) {
        // getRelativePath yields null when the file is not under the config directory, so that
        // config can still be returned if no better one exists.
        return Integer.MAX_VALUE;
      } else {
        return StringUtil.countChars(relativePath, '/');
      }
    }));

    // An empty collection has no minimum, so the result is null.
    return nearestConfig.orElse(null);
  }
}
