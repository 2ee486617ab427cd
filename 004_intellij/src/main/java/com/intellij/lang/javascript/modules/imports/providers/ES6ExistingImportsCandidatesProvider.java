/*
 * Offers import candidates for a name by reusing import statements that already exist in the
 * project. It looks up import declaration parts indexed under the name in a project imports scope
 * and filters them by whether the place expects a default binding or a named specifier. It then
 * keeps only parts whose module path is non-relative and resolves to a file the import action
 * accepts. collectNames reports every key of the same index in that scope, and processCandidates
 * hands each surviving candidate to the processor. Both fields are set once in the constructor and
 * shared by these lookups.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportAction;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.stubs.ES6ImportDeclarationPartIndex;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExistingImportsCandidatesProvider extends JSImportCandidatesBase {
  /**
   * Directories passed to the acceptability check for every resolved module file.
   */
  private final @NotNull List<VirtualFile> myGlobalTypesDirectories;
  /**
   * Built from the place and its structure module root; it bounds both the key enumeration and the
   * part lookup, so names and candidates come from the same files.
   */
  private final @NotNull GlobalSearchScope myProjectImportsScope;

  public static class MyFactory implements JSImportCandidatesProvider.CandidatesFactory {

    @Override
    public @Nullable JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo) {
      return new ES6ExistingImportsCandidatesProvider(placeInfo);
    }
  }

  public ES6ExistingImportsCandidatesProvider(@NotNull JSImportPlaceInfo placeInfo) {
    super(placeInfo);
    myGlobalTypesDirectories = JSImportAction.getGlobalDirectories();
    myProjectImportsScope = createProjectImportsScope(placeInfo, getStructureModuleRoot(placeInfo));
  }

  @Override
  public void processCandidates(@NotNull String name, @NotNull JSCandidatesProcessor processor) {
    final List<JSImportCandidate> candidates = getProjectImports(name);
    candidates.forEach(processor::processCandidate);
  }

  @Override
  public void collectNames(@NotNull Consumer<String> consumer) {
    // Every key in the scope is reported; returning true keeps the enumeration going.
    StubIndex.getInstance().processAllKeys(ES6ImportDeclarationPartIndex.KEY, key -> {
      consumer.accept(key);
      return true;
    }, myProjectImportsScope);
  }

  private @NotNull List<JSImportCandidate> getProjectImports(@NotNull String referenceName) {
    final PsiElement node = myPlaceInfo.getPlace();
    final Collection<ES6ImportExportDeclarationPart> parts =
      StubIndex.getElements(ES6ImportDeclarationPartIndex.KEY, referenceName,
                            node.getProject(), myProjectImportsScope, ES6ImportExportDeclarationPart.class);
    // With no indexed parts, an empty list is returned without evaluating the import context.
    if (parts.isEmpty()) {
      return Collections.emptyList();
    }
    SmartList<JSImportCandidate> candidates = new SmartList<>();
    // Holds (kind, unquoted module) pairs already seen, so a module imported in many files yields
    // at most one candidate per kind. For example, two files with `import {x} from "lib"` give one
    // specifier candidate.
    final Set<Pair<JSImportExportType, String>> visitedQualifiers = new HashSet<>();
    // In SPECIFIER context default bindings are skipped, and in BINDING context named specifiers
    // are skipped; any other context accepts both kinds.
    boolean acceptsSpecifiersOnly = myPlaceInfo.getImportContext() == JSImportPlaceInfo.ImportContext.SPECIFIER;
    boolean acceptsDefaultOnly = myPlaceInfo.getImportContext() == JSImportPlaceInfo.ImportContext.BINDING;
    for (ES6ImportExportDeclarationPart part : parts) {
      final ES6ImportExportDeclaration decl = part.getDeclaration();
      // An ES6ImportedBinding is the default import; every other part is treated as a named
      // specifier.
      final boolean isDefault = part instanceof ES6ImportedBinding;
      if (isDefault ? acceptsSpecifiersOnly : acceptsDefaultOnly) {
        continue;
      }
      final JSImportExportType type = isDefault ? ES6ImportPsiUtil.ImportExportType.DEFAULT
                                                : ES6ImportPsiUtil.ImportExportType.SPECIFIER;
      // Null when the declaration has no from clause, the module was already seen for this kind,
      // the path is relative, or it does not resolve to an accepted file.
      String qualifier = getModuleNameFromDeclaration(decl, type, visitedQualifiers);
      if (qualifier == null) continue;
      ContainerUtil.addIfNotNull(candidates, createImportCandidateForPart(referenceName, part, type, qualifier));
    }
    return candidates;
  }

  @Contract("null, _, _ -> null")
  private String getModuleNameFromDeclaration(@Nullable ES6ImportExportDeclaration decl,
                                              @NotNull JSImportExportType type,
                                              @NotNull Set<Pair<JSImportExportType, String>> visitedModules) {
    final ES6FromClause fc = decl != null ? decl.getFromClause() : null;
    if (fc == null) {
      return null;
    }
    final String moduleName = fc.getReferenceText();
    if (moduleName == null) {
      return null;
    }
    final String unquotedModuleName = StringUtil.unquoteString(moduleName);
    // The pair is recorded before the relative and resolution checks, so a module rejected once is
    // not tried again for the same kind.
    if (!visitedModules.add(Pair.create(type, unquotedModuleName))) {
      return null;
    }
    // Relative paths such as "./util" are dropped.
    if (JSFileReferencesUtil.isRelative(unquotedModuleName)) {
      return null;
    }
    final Collection<PsiElement> referencedFiles = fc.resolveReferencedElements();
    if (referencedFiles.isEmpty()) {
      return null;
    }
    // Only the first resolved element decides whether the module is acceptable.
    PsiElement referenced = ContainerUtil.getFirstItem(referencedFiles);
    VirtualFile targetFile = PsiUtilCore.getVirtualFile(referenced);
    if (targetFile == null) {
      return null;
    }
    // The text is returned still quoted, and createImportCandidateForPart unquotes it when it
    // builds the candidate.
    return JSImportAction.isAcceptableForExistingImports(getProject(), targetFile, myGlobalTypesDirectories) ? moduleName : null;
  }

  private @Nullable JSImportCandidate createImportCandidateForPart(@NotNull String referenceName,
                                                                   @NotNull ES6ImportExportDeclarationPart element,
                                                                   @NotNull JSImportExportType type,
                                                                   @NotNull String qualifier) {
    final PsiElement node = myPlaceInfo.getPlace();
    // Returns null when the part fails the exported provider's expansion and filter, and then no
    // candidate is added.
    final JSElement candidateElement = ES6ExportedCandidatesProvider.expandElementAndFilter(element, myPlaceInfo);
    return candidateElement != null
           ? new ES6ExistedImportCandidate(referenceName, candidateElement, node, type, StringUtil.unquoteString(qualifier))
           : null;
  }
}
