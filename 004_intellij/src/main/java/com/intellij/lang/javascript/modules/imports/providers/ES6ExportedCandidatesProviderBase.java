package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers for a name the elements exported under it (the exported-names index) in a scope, that can be imported at the place.
 */
public abstract class ES6ExportedCandidatesProviderBase extends JSImportCandidatesBase {
  /**
   * Fixed at construction; processCandidates searches only this scope.
   */
  private final @NotNull GlobalSearchScope myExportedElementsScope;

  protected ES6ExportedCandidatesProviderBase(@NotNull JSImportPlaceInfo placeInfo, @NotNull GlobalSearchScope exportedElementsScope) {
    super(placeInfo);
    myExportedElementsScope = exportedElementsScope;
  }

  /** The scope that elements to import at the place are looked up in. */
  public static @NotNull GlobalSearchScope defaultExportedElementsScope(@NotNull JSImportPlaceInfo placeInfo) {
    return ES6CreateImportUtil.createSymbolToImportSearchScope(placeInfo.getProject(), placeInfo.getPlace());
  }

  /**
   * The element that [element] stands for at the place: for an import part, the first element it brings in (the part
   * itself when it brings in none); null when the place does not take it.
   */
  public static @Nullable JSElement expandElementAndFilter(@NotNull PsiElement element, @NotNull JSImportPlaceInfo placeInfo) {
    // A specifier may resolve to several targets and a binding to what it refers to; any other
    // element has no targets.
    Collection<PsiElement> targets = element instanceof ES6ImportSpecifier specifier ? JSResolveResult.toElements(specifier.multiResolve(false))
                                     : element instanceof ES6ImportedBinding binding ? binding.findReferencedElements()
                                     : Collections.emptyList();
    // The first JSElement in resolve order wins; later ones are dropped.
    PsiElement expanded = ContainerUtil.find(targets, target -> target instanceof JSElement);
    // No JSElement among the targets: the element stands for itself.
    if (expanded == null) expanded = element;
    // Null also when neither a target nor the element is a JSElement.
    return expanded instanceof JSElement jsElement && placeInfo.isAcceptable(jsElement) ? jsElement : null;
  }

  public @NotNull GlobalSearchScope getExportedElementsScope() {
    return myExportedElementsScope;
  }

  @Override
  public void processCandidates(@NotNull String name, @NotNull JSCandidatesProcessor processor) {
    // The index is keyed by exported name, so each hit is an element exported as [name]; only
    // JSElements come through.
    StubIndex.getInstance().processElements(ES6ExportedNamesIndex.KEY, name, getProject(), myExportedElementsScope, JSElement.class,
                                            element -> {
                                              if (isAcceptableForImport(element)) {
                                                // createImportCandidate may return null;
                                                // processCandidate drops it.
                                                processor.processCandidate(createImportCandidate(name, element, myPlaceInfo));
                                              }
                                              // Always true, so the search never stops early and
                                              // every hit is looked at.
                                              return true;
                                            });
  }

  /** Whether [element] can be imported at the place: the place takes it and may import it. */
  protected boolean isAcceptableForImport(@NotNull JSElement element) {
    // The import check runs only when the place accepts the element.
    return myPlaceInfo.isAcceptable(element) && myPlaceInfo.isAvailableForImport(element);
  }

  /** The candidate that imports [element] as [name]; null when it can't be imported so. */
  protected abstract @Nullable JSImportCandidate createImportCandidate(@NotNull String name, @NotNull JSElement element,
                                                                       @NotNull JSImportPlaceInfo placeInfo);
}
