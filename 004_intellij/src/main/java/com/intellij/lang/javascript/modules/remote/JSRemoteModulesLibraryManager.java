/*
 * Keeps, per project, the remote modules reachable from the project's references, plus one
 * synthetic library per module whose only source root is that module's folder. scheduleUpdate
 * rebuilds both maps from the usages detector's cached references and the registry. The getters
 * and resolveRemoteModules only read the maps last published. Both maps are volatile and replaced
 * whole, never changed in place.
 */
package com.intellij.lang.javascript.modules.remote;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.SyntheticLibrary;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The libraries of the remote modules that a project uses: each module the project references, and the
 * modules those depend on, keyed by URL.
 */
@Service(Service.Level.PROJECT)
public final class JSRemoteModulesLibraryManager {
  private final Project myProject;
  /**
   * Readers get a complete map. The two maps are published one after the other, so a reader may
   * briefly pair a new module map with the old library map.
   */
  private volatile @NotNull Map<String, JSRemoteModule> myModules = Collections.emptyMap();
  private volatile @NotNull Map<String, SyntheticLibrary> myLibraries = Collections.emptyMap();

  public JSRemoteModulesLibraryManager(@NotNull Project project) {
    myProject = project;
  }

  public static JSRemoteModulesLibraryManager getInstance(@NotNull Project project) {
    return project.getService(JSRemoteModulesLibraryManager.class);
  }

  public @NotNull Map<String, SyntheticLibrary> getLibraries() {
    return myLibraries;
  }

  public @Nullable JSRemoteModule getLibraryModule(@NotNull String url) {
    return myModules.get(url);
  }

  /**
   * The modules whose folder holds the file, keyed by URL.
   */
  public @NotNull Map<String, JSRemoteModule> resolveRemoteModules(@NotNull VirtualFile file) {
    Map<String, JSRemoteModule> result = new LinkedHashMap<>();
    for (JSRemoteModule module : myModules.values()) {
      // With strict false, the root folder itself counts as inside its module.
      if (VfsUtilCore.isAncestor(module.getRoot(), file, false)) {
        result.put(module.getUrl(), module);
      }
    }
    return result;
  }

  /**
   * Builds the libraries again from the modules that the project references now.
   */
  public void scheduleUpdate() {
    Set<String> referenced = JSRemoteModulesUsagesDetector.getInstance(myProject).getCachedReferencedModules();
    Map<String, JSRemoteModule> modules = new HashMap<>();
    Deque<String> urls = new ArrayDeque<>(referenced);
    // Breadth-first walk from the referenced URLs through each module's dependency URLs. The
    // containsKey check skips repeats and cycles, so a→b→a visits each once. A URL the registry
    // lacks, or whose files are invalid, is skipped. Its dependencies are then followed only if
    // reached another way.
    while (!urls.isEmpty()) {
      String url = urls.poll();
      if (modules.containsKey(url)) continue;
      JSRemoteModule module = JSRemoteModulesRegistry.getInstance().getModule(url);
      if (module == null || !module.isValid()) continue;
      modules.put(url, module);
      urls.addAll(module.getDependencies());
    }
    Map<String, SyntheticLibrary> libraries = new HashMap<>();
    for (JSRemoteModule module : modules.values()) {
      libraries.put(module.getUrl(), SyntheticLibrary.newImmutableLibrary(module.getUrl(), List.of(module.getRoot()), List.of(), Set.of(), null));
    }
    myModules = Collections.unmodifiableMap(modules);
    myLibraries = Collections.unmodifiableMap(libraries);
  }
}
