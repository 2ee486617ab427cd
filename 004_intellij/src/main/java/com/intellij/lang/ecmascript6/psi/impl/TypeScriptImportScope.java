/*
 * Narrows the search scope used to resolve ES6 imports from a context file according to its
 * preferred tsconfig. When that config is composite or has project references, project files are
 * accepted only if they are in the config's import graph, belong to the same config, or come from
 * a transitively referenced project that includes them, or else are symlinked node modules.
 * Node-modules files are accepted through the base rules, and rejected ones can still get in when
 * the config includes them directly.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.config.JSFileInclude;
import com.intellij.lang.javascript.config.graph.JSConfigGraphCache;
import com.intellij.lang.javascript.config.graph.JSImportGraph;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.modules.JSNodeModuleStructure;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptImportScope extends JSNodeModulesHandlerScope {
  private final @Nullable TypeScriptConfig myConfig;
  private final @NotNull Collection<VirtualFile> myReferences;
  private final @NotNull Map<VirtualFile, TypeScriptConfig> myConfigs = new HashMap<>();
  private final @NotNull TypeScriptConfigService myService;
  private final @Nullable JSImportGraph myGraph;
  private final boolean myCheckProjectReferences;

  /**
   * Walks references with a worklist and returns the starting config file plus every config
   * reachable through references. The add check skips configs already seen, so cyclic references
   * still end. Configs that fail to parse are kept but not expanded.
   */
  private static @NotNull Collection<VirtualFile> getReferencedProjectsRecursive(@NotNull TypeScriptConfig config,
                                                                                 @NotNull TypeScriptConfigService service) {
    Collection<VirtualFile> references = config.getReferences();
    HashSet<VirtualFile> result = new HashSet<>(references.size() + 1);
    result.add(config.getConfigFile());

    ArrayDeque<VirtualFile> stack = new ArrayDeque<>(references);
    while (!stack.isEmpty()) {
      VirtualFile el = stack.pop();
      if (!result.add(el)) continue;
      TypeScriptConfig currentConfig = service.parseConfigFile(el);
      if (currentConfig != null) {
        stack.addAll(currentConfig.getReferences());
      }
    }
    return result;
  }

  /**
   * Reference checking and the import graph are set up only for composite configs or configs with
   * references. Otherwise, or with no config at all, references stay empty and every project file
   * is accepted.
   */
  public TypeScriptImportScope(@NotNull Project project,
                               @NotNull VirtualFile contextFile,
                               @NotNull GlobalSearchScope baseScope) {
    super(project, contextFile, baseScope, JSModuleStatusOwner.ModuleStatus.ES6);
    myService = TypeScriptConfigService.Provider.get(project);
    myConfig = myService.getPreferableConfig(contextFile);
    if (myConfig != null ){
      if (myConfig.isComposite() || myConfig.hasReferences()) {
        myCheckProjectReferences = true;
        myReferences = getReferencedProjectsRecursive(myConfig, myService);
        myGraph = JSConfigGraphCache.getService(project).getGraph(myConfig).initialize();
      }
      else {
        myReferences = Collections.emptyList();
        myCheckProjectReferences = false;
        myGraph = null;
      }
    }
    else {
      myReferences = Collections.emptyList();
      myCheckProjectReferences = false;
      myGraph = null;
    }
  }
  /**
   * Declaration files, graph members, files without a tsconfig.json above them, and files of the
   * context config itself are accepted first. Parsed configs are kept in myConfigs across calls,
   * and a config that fails to parse causes acceptance.
   */
  @Override
  protected boolean isAcceptableProjectFile(@NotNull VirtualFile toCheck) {
    if (!myCheckProjectReferences || myConfig == null) {
      return true;
    }
    if (TypeScriptUtil.isDefinitionFile(toCheck)) return true;
    if (myGraph == null || myGraph.containsFile(toCheck)) return true;
    VirtualFile currentConfig = myConfig.getConfigFile();
    VirtualFile configCandidate = TypeScriptConfigUtil.getParentConfigWithName(toCheck, "tsconfig.json");
    if (configCandidate == null || currentConfig.equals(configCandidate)) return true;
    if (myReferences.isEmpty()) return false;
    TypeScriptConfig config = myConfigs.computeIfAbsent(configCandidate, myService::parseConfigFile);
    if (config == null) {
      return true;
    }
    JSFileInclude include = config.getInclude();
    // A file from another config passes only if that config includes it and is in the transitive
    // reference set; otherwise only the symlinked node-module check can accept it.
    if (include.accept(toCheck) && myReferences.contains(configCandidate)) return true;
    return isSymlinkedNodeModule(toCheck, config);
  }

  /**
   * When the base rules reject a file, direct inclusion by the config can still admit it. When
   * they accept one, it must be a TypeScript file or be directly included.
   */
  @Override
  protected boolean isAcceptableNodeModulesFile(@NotNull VirtualFile toCheck, @NotNull JSNodeModuleStructure structure) {
    if (!super.isAcceptableNodeModulesFile(toCheck, structure)) {
      if (myConfig != null) {
        return checkConfigDirectInclude(toCheck);
      }
      else {
        return false;
      }
    }
    return TypeScriptUtil.isTypeScriptFile(toCheck) || checkConfigDirectInclude(toCheck);
  }

  /**
   * A file counts as directly included if the config's include patterns match it or it appears in
   * the config's file list.
   */
  private boolean checkConfigDirectInclude(@NotNull VirtualFile toCheck) {
    TypeScriptConfig config = myConfig;
    if (config == null) {
      return false;
    }
    return config.isIncludedFile(toCheck, false) ||
           config.isFromFileList(toCheck);
  }
}
