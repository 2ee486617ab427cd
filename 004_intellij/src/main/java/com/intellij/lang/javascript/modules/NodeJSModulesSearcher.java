package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.modules.imports.JSImportAction;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the imports for a name at a node: the candidates of the import providers for it, with what the name resolves to
 * now, kept by every filter, leaving out those declared in the predefined libraries (seen everywhere without an import).
 */
public class NodeJSModulesSearcher {
  private final @NotNull ModuleReferenceInfo myModuleReferenceInfo;
  private final @NotNull PsiElement myNode;
  private final ResolveResult @NotNull [] myResolveResults;
  /**
   * The library files whose declarations every file sees without an import.
   */
  private final @NotNull Set<VirtualFile> myPredefinedFiles;

  public NodeJSModulesSearcher(@NotNull ModuleReferenceInfo moduleReferenceInfo,
                               @NotNull PsiElement node,
                               ResolveResult @NotNull [] resolveResults,
                               @NotNull Set<VirtualFile> predefinedFiles) {
    myModuleReferenceInfo = moduleReferenceInfo;
    myNode = node;
    myResolveResults = resolveResults;
    myPredefinedFiles = predefinedFiles;
  }

  public @NotNull List<JSImportCandidateWithExecutor> find() {
    // The place info carries the node and its current resolve results, which the candidate filters
    // judge by.
    JSImportPlaceInfo placeInfo = new JSImportPlaceInfo(myNode, myResolveResults);
    List<JSImportCandidateWithExecutor> candidates =
      new JSImportAction(null, myModuleReferenceInfo.getContextName(), placeInfo).getFilteredCandidates();
    // Compared by file: a candidate whose element lies in a predefined library file is dropped,
    // since it is seen without an import.
    return ContainerUtil.filter(candidates, candidate -> !myPredefinedFiles.contains(candidate.getElementFile()));
  }
}
