/*
 * Supplies CommonJS import candidates for a name. On first use it collects members of the
 * "exports" namespace in a CommonJS import scope around the place, keeps those whose names are
 * valid identifiers, and caches them in a name-keyed map for the provider's lifetime.
 * processCandidates turns each element stored under a name into a candidate through
 * ES6ExportedCandidatesProvider, and collectNames lists every cached name. MyFactory creates the
 * provider only for simple import contexts outside TypeScript files and strict type contexts.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ecmascript6.psi.impl.JSImportScope;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.refactoring.JSNamesValidation;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.function.Consumer;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommonJSCandidatesProvider extends JSImportCandidatesBase {
  /**
   * Null until the first lookup; fillLocals assigns it, so later calls reuse it.
   */
  @Nullable
  private MultiMap<String, JSElement> myLocal;

  public CommonJSCandidatesProvider(@NotNull JSImportPlaceInfo placeInfo) {
    super(placeInfo);
  }

  @NotNull
  private MultiMap<String, JSElement> getLocals() {
    // On a cache miss the scope search runs and fillLocals both stores and returns the result, so
    // the search happens once per provider.
    MultiMap<String, JSElement> local = myLocal;
    if (local == null) {
      PsiElement place = myPlaceInfo.getPlace();
      JSImportScope scope =
        new JSImportScope(place.getProject(), myPlaceInfo.getFile(), JSResolveUtil.getResolveScope(place),
                          JSModuleStatusOwner.ModuleStatus.COMMONJS);
      Collection<JSPsiElementBase> candidates = JSClassResolver.getInstance().findNamespaceMembersIncludingLocal("exports", scope);
      return fillLocals(myPlaceInfo.getPlace(), candidates);
    }
    return local;
  }

  @NotNull
  public MultiMap<String, JSElement> fillLocals(PsiElement place, Collection<JSPsiElementBase> candidates) {
    MultiMap<String, JSElement> local = MultiMap.create();
    for (JSPsiElementBase nestedStatement : candidates) {
      // Allows a long scan to be cancelled between elements.
      ProgressManager.checkCanceled();
      String name = nestedStatement.getName();
      // Names that are not identifiers at this place are dropped, for example one containing a
      // hyphen such as "my-name".
      if (JSNamesValidation.isIdentifier(name, place)) {
        local.putValue(name, nestedStatement);
      }
    }
    myLocal = local;
    return local;
  }

  @Override
  public void processCandidates(@NotNull String name, @NotNull JSCandidatesProcessor processor) {
    MultiMap<String, JSElement> locals = getLocals();
    // An unknown name yields an empty collection, so the processor receives no candidates.
    Collection<JSElement> bases = locals.get(name);
    StreamEx.of(bases)
      .nonNull()
      .map(el -> ES6ExportedCandidatesProvider.createCandidate(name, el, myPlaceInfo))
      .forEach(processor::processCandidate);
  }

  @Override
  public void collectNames(@NotNull Consumer<String> consumer) {
    getLocals().keySet().forEach(key -> {
      // Skips a null key, so consumers only ever receive non-null names.
      if (key != null) {
        consumer.accept(key);
      }
    });
  }

  public static class MyFactory implements JSImportCandidatesProvider.CandidatesFactory {
    @Override
    @Nullable
    public JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo) {
      // All three conditions must hold; otherwise no provider is created and CommonJS exports are
      // never offered.
      if (placeInfo.getImportContext() == JSImportPlaceInfo.ImportContext.SIMPLE
          && !DialectDetector.isTypeScript(placeInfo.getPlace())
          && !placeInfo.isStrictTypeContext()) {
        return new CommonJSCandidatesProvider(placeInfo);
      }
      return null;
    }
  }
}
