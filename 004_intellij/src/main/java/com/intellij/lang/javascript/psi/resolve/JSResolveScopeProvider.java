/*
 * Builds and caches the search scopes that JavaScript resolution uses.
 * getProjectScopeIncludingPredefines widens the whole-project scope with predefined library files
 * that a subclass accepts through isApplicablePredefinedLibraryFile. It caches one scope per
 * concrete provider class in a wrapper kept in project user data, and the whole wrapper is dropped
 * when the project-root modification count moves. getProjectAndLibrariesScope handles a single
 * file: it joins the file's module scope, with JS library roots removed, to the library scope that
 * JSLibraryMappings gives for that file's included and excluded sets.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.index.JSIndexedRootProvider;
import com.intellij.lang.javascript.library.JSLibraryKind;
import com.intellij.lang.javascript.library.JSLibraryMappings;
import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveScopeProvider;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.IndexableSetContributor;
import com.intellij.webcore.libraries.ScriptingLibraryManager;
import com.intellij.webcore.libraries.ScriptingLibraryUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public abstract class JSResolveScopeProvider extends ResolveScopeProvider {
  /**
   * Reuses the wrapper only while the roots are unchanged, then looks up the scope by the caller's
   * runtime class, so two subclasses with different file filters share one wrapper but get
   * separate scopes. No lock is held: two threads may both build a scope, and the second put
   * replaces the first with an equal value.
   */
  @NotNull
  public final GlobalSearchScope getProjectScopeIncludingPredefines(@NotNull Project project) {
    ProjectScopeWrapper wrapper = project.getUserData(PROJECT_SCOPE_WITH_LANGUAGE_SPECIFIC_PREDEFINED_KEY);
    // A new wrapper starts with an empty map, so a roots change discards the cached scopes of
    // every subclass at once rather than one by one.
    if (wrapper == null || !wrapper.isUpToDate()) {
      wrapper = new ProjectScopeWrapper(project);
      project.putUserData(PROJECT_SCOPE_WITH_LANGUAGE_SPECIFIC_PREDEFINED_KEY, wrapper);
    }
    Class<? extends JSResolveScopeProvider> aClass = getClass();
    GlobalSearchScope scope = wrapper.myScopeByClassMap.get(aClass);
    if (scope == null) {
      List<VirtualFile> predefinedLibraryFiles = getPredefinedLibraryFiles(project);
      // The union with allScope makes predefined files searchable even when they lie outside the
      // project content; an empty file list leaves only allScope.
      scope = GlobalSearchScope.filesScope(project, predefinedLibraryFiles).uniteWith(GlobalSearchScope.allScope(project));
      wrapper.myScopeByClassMap.put(aClass, scope);
    }
    return scope;
  }

  private static final Key<ProjectScopeWrapper> PROJECT_SCOPE_WITH_LANGUAGE_SPECIFIC_PREDEFINED_KEY = Key.create("js.project.scope.with.predefined.language.specific");

  /**
   * Records the ProjectRootManager modification count at creation; isUpToDate is false as soon as
   * that count differs. The ConcurrentHashMap allows concurrent lookups and puts from callers
   * sharing one wrapper.
   */
  private static final class ProjectScopeWrapper {
    private final ModificationTracker myTracker;
    private final Map<Class<?>, GlobalSearchScope> myScopeByClassMap;
    private final long myCreationModCount;

    private ProjectScopeWrapper(@NotNull Project project) {
      myScopeByClassMap = new ConcurrentHashMap<>();
      myTracker = ProjectRootManager.getInstance(project);
      myCreationModCount = myTracker.getModificationCount();
    }

    public boolean isUpToDate() {
      return myCreationModCount == myTracker.getModificationCount();
    }
  }

  /**
   * A file outside every module falls back to allScope. In that case JS library roots are not
   * subtracted before the library scope for the file is added.
   */
  @NotNull
  protected GlobalSearchScope getProjectAndLibrariesScope(@NotNull VirtualFile file,
                                                          @NotNull Project project,
                                                          @NotNull Set<VirtualFile> includedFiles,
                                                          @NotNull Set<VirtualFile> excludedFiles) {
    Module module = ProjectRootManager.getInstance(project).getFileIndex().getModuleForFile(file);
    GlobalSearchScope scopeExcludingJsLibs = module == null ? GlobalSearchScope.allScope(project) : getScopeExcludingJsLibs(module);
    GlobalSearchScope libraryFilesScope = JSLibraryMappings.getInstance(project)
      .getLibraryScopeForFileWithoutPredefined(file, includedFiles, excludedFiles);
    return scopeExcludingJsLibs.uniteWith(libraryFilesScope);
  }

  /**
   * The cached value is stored on the module and carries ProjectRootManager as its dependency, so
   * it is recomputed after a roots change. It holds the module content with dependencies, united
   * with the module, dependencies and libraries scope (the flag is passed as true), minus every
   * file and directory that JSIndexedRootProvider reports as library files.
   */
  @NotNull
  public static GlobalSearchScope getScopeExcludingJsLibs(@NotNull Module module) {
    Project project = module.getProject();
    return CachedValuesManager.getManager(project)
      .getCachedValue(module, () -> {
        GlobalSearchScope allLibFiles = ScriptingLibraryUtil.getFilesAndDirectoriesScope(
          project,
          IndexableSetContributor.EP_NAME.findExtension(JSIndexedRootProvider.class).getLibraryFiles(project)
        );

        GlobalSearchScope moduleContentScope = module.getModuleContentWithDependenciesScope();
        GlobalSearchScope moduleWithDependenciesAndLibrariesScope = module.getModuleWithDependenciesAndLibrariesScope(true);
        GlobalSearchScope result = moduleContentScope.uniteWith(moduleWithDependenciesAndLibrariesScope)
          .intersectWith(GlobalSearchScope.notScope(allLibFiles));
        return new CachedValueProvider.Result<>(result, ProjectRootManager.getInstance(project));
      });
  }

  @NotNull
  protected @Unmodifiable List<VirtualFile> getPredefinedLibraryFiles(@NotNull Project project) {
    // The HashSet removes files reported by both sources. The filtered list therefore follows set
    // iteration order, not source order.
    Set<VirtualFile> libFiles = new HashSet<>();
    libFiles.addAll(ScriptingLibraryManager.getAllLibraryFiles(project, JSLibraryKind.INSTANCE));
    libFiles.addAll(JSPredefinedLibraryManager.getPredefinedLibraryManager(project).getPredefinedLibraryFilesForResolve());
    return ContainerUtil.filter(libFiles, libFile -> isApplicablePredefinedLibraryFile(libFile));
  }

  protected abstract boolean isApplicablePredefinedLibraryFile(@NotNull VirtualFile predefinedLibraryFile);

  /**
   * see JSResolveUtil.getFileForScopeEvaluation
   */
  @Nullable
  @Deprecated
  public static VirtualFile getFileForScopeEvaluation(@NotNull PsiElement element) {
    // Pure delegation, so both methods return the same file for the same element.
    return JSResolveUtil.getFileForScopeEvaluation(element);
  }
}
