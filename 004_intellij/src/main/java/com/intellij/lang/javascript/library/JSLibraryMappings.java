/*
 * Persisted JavaScript library mappings, stored in jsLibraryMappings.xml, layered over the generic
 * scripting mappings. A JSPredefinedLibraryMappings helper follows every load, save and update so
 * that predefined-library state is kept in the same XML element. The class also builds the search
 * scope in which a file's library references are resolved. It merges files from regular library
 * models, scopes from synthetic-library models and providers, the global types directory and
 * implicit libraries. It then removes excluded files and custom TypeScript libraries.
 */
package com.intellij.lang.javascript.library;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.search.ProjectScope;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import com.intellij.webcore.libraries.ScriptingLibraryModelBackedBySyntheticLibrary;
import com.intellij.webcore.libraries.ScriptingLibraryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = JSLibraryMappings.COMPONENT_NAME, storages = @Storage("jsLibraryMappings.xml"))
public final class JSLibraryMappings extends ScriptingLibraryMappings {
  static final String COMPONENT_NAME = "JavaScriptLibraryMappings";
  /**
   * Volatile lazy cache of the manager service; a race only means a repeated service lookup.
   */
  private volatile @Nullable JSLibraryManager myManager;
  private final @NotNull JSPredefinedLibraryMappings myPredefinedLibraryMappings;
  /**
   * Created on first use and never rebuilt afterwards; unlike myManager it is not volatile.
   */
  private JSImplicitLibrarySearchScope myImplicitLibrarySearchScope;
  public JSLibraryMappings(@NotNull Project project) {
    super(project);
    myPredefinedLibraryMappings = new JSPredefinedLibraryMappings(project);
  }

  @Override
  protected @NotNull JSLibraryManager getLibraryManager() {
    JSLibraryManager manager = myManager;
    if (manager == null) {
      manager = JSLibraryManager.getInstance(getProject());
      myManager = manager;
    }
    return manager;
  }

  /**
   * Runs when no stored state exists, so predefined-library defaults are applied with the flag
   * false.
   */
  public void noStateLoaded() {
    myPredefinedLibraryMappings.setMissingPredefinedLibraries(this, false);
  }

  @Override
  public void loadState(@NotNull Element state) {
    // Resets the mapping keyed by null before the superclass reads the element.
    setMapping(null, null);

    super.loadState(state);
    // Predefined state is read from the same element after the superclass has loaded its part.
    myPredefinedLibraryMappings.loadState(this, state);
  }

  @Override
  public Element getState() {
    // The superclass element must be non-null because the predefined mappings write into that same
    // element, so both parts are saved together.
    Element e = super.getState();
    assert e != null;
    myPredefinedLibraryMappings.fillState(this, e);
    return e;
  }

  @Override
  public void updateMappings() {
    super.updateMappings();
    myPredefinedLibraryMappings.updateMappings(this);
  }

  protected void onAssociationsUpdated() {
    myPredefinedLibraryMappings.updateLibraryStates(this);
  }

  public static @NotNull JSLibraryMappings getInstance(@NotNull Project project) {
    // The service is registered under ScriptingLibraryMappings; the cast fails if another
    // implementation is bound.
    return (JSLibraryMappings)project.getService(ScriptingLibraryMappings.class);
  }

  private @NotNull JSImplicitLibrarySearchScope getImplicitLibrarySearchScope() {
    if (myImplicitLibrarySearchScope == null) {
      myImplicitLibrarySearchScope = JSImplicitLibrarySearchScope.createImplicitLibrarySearchScope(getProject(), this);
    }
    return myImplicitLibrarySearchScope;
  }

  /**
   * includedFiles is copied, never modified; excludedFiles is removed both from the file set and
   * from the synthetic-library scope.
   */
  public @NotNull GlobalSearchScope getLibraryScopeForFileWithoutPredefined(@NotNull VirtualFile file,
                                                                            @NotNull Set<VirtualFile> includedFiles,
                                                                            @NotNull Set<VirtualFile> excludedFiles) {
    Project project = getProject();

    Set<VirtualFile> files = new HashSet<>(includedFiles);
    List<GlobalSearchScope> syntheticLibraries = new ArrayList<>();

    forEachLibraryInScopeForFile(file, model -> {
      // Caching synthetic models supply a ready-made scope, plain synthetic models have one built
      // from their resolve roots, and all other models add their files to the set.
      if (model instanceof CachingScriptingLibraryModelBackedBySyntheticLibrary) {
        CachingScriptingLibraryModelBackedBySyntheticLibrary cachingModel = (CachingScriptingLibraryModelBackedBySyntheticLibrary)model;
        syntheticLibraries.add(cachingModel.getResolveScope());
      }
      else if (model instanceof ScriptingLibraryModelBackedBySyntheticLibrary) {
        ScriptingLibraryModelBackedBySyntheticLibrary modelBackedBySyntheticLibrary = (ScriptingLibraryModelBackedBySyntheticLibrary)model;
        Collection<VirtualFile> resolveRoots = modelBackedBySyntheticLibrary.getResolveRoots();
        syntheticLibraries.add(ScriptingLibraryUtil.getFilesAndDirectoriesScope(project, resolveRoots));
      }
      else {
        model.addSignificantFiles(files);
      }
    });
    // Roots from JS synthetic-library providers are always added, whichever models apply to the
    // file.
    syntheticLibraries.add(ScriptingLibraryUtil.getFilesAndDirectoriesScope(project, getJSSyntheticLibraryRoots()));
    VirtualFile globalTypesRoot = TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory();
    if (globalTypesRoot != null) {
      syntheticLibraries.add(GlobalSearchScopesCore.directoryScope(project, globalTypesRoot, true));
    }

    // Exclusions are applied only after every model has added its files, so an excluded file is
    // dropped even when a model contributed it.
    files.removeAll(excludedFiles);
    GlobalSearchScope syntheticLibraryScope = GlobalSearchScope.union(syntheticLibraries);
    if (!excludedFiles.isEmpty()) {
      syntheticLibraryScope = syntheticLibraryScope.intersectWith(GlobalSearchScope.notScope(GlobalSearchScope.filesScope(getProject(), excludedFiles)));
    }

    GlobalSearchScope scopeForFiles = ScriptingLibraryUtil.getFilesAndDirectoriesScope(project, files);

    GlobalSearchScope implicitLibrarySearchScope = getImplicitLibrarySearchScope();
    GlobalSearchScope syntheticLibraryScopeWithImplicit = syntheticLibraryScope.union(implicitLibrarySearchScope);
    // Synthetic and implicit scopes count only where they overlap the project's library scope; a
    // file under a synthetic root but outside the libraries scope is not added here.
    scopeForFiles = scopeForFiles.union(ProjectScope.getLibrariesScope(project).intersectWith(syntheticLibraryScopeWithImplicit));

    Set<VirtualFile> customLibs =TypeScriptLibraryProvider.getService(project).getAllCustomLibraries();
    // The service's set is copied before removal, and only when an overlap exists. Example: custom
    // libraries {a, b} with included {b} leaves only a to be excluded.
    if (ContainerUtil.intersects(customLibs, includedFiles)) {
      customLibs = new HashSet<>(customLibs);
      customLibs.removeAll(includedFiles);
    }
    if (!customLibs.isEmpty()) {
      // This narrows the whole result, so custom libraries not explicitly included are removed
      // even if a model listed them.
      scopeForFiles = scopeForFiles.intersectWith(GlobalSearchScope.notScope(GlobalSearchScope.filesScope(project, customLibs)));
    }


    return scopeForFiles;
  }

  private @NotNull Collection<VirtualFile> getJSSyntheticLibraryRoots() {
    // Only AdditionalLibraryRootsProvider extensions that are JSSyntheticLibraryProvider count;
    // the source roots of each library they report are flattened into one list.
    return AdditionalLibraryRootsProvider.EP_NAME.getExtensionList().stream()
      .filter(el -> el instanceof JSSyntheticLibraryProvider)
      .flatMap(el -> el.getAdditionalProjectLibraries(getProject()).stream())
      .flatMap(el -> el.getSourceRoots().stream())
      .collect(Collectors.toList());
  }

  public @NotNull GlobalSearchScope getLibraryScopeForFile(@NotNull VirtualFile file) {
    // The configured language level selects which predefined library files are required, and they
    // are passed as included files with nothing excluded.
    JSLanguageLevel level = DialectDetector.getConfiguredJSLevel(file, getProject());
    Set<VirtualFile> predefinedFiles = JSPredefinedLibraryManager.getPredefinedLibraryManager(getProject())
                                                           .getRequiredLibraryFilesForResolve(level);
    return getLibraryScopeForFileWithoutPredefined(file, predefinedFiles, Collections.emptySet());
  }
}
