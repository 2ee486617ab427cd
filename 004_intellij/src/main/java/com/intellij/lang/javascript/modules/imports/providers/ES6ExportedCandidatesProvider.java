/*
 * Supplies import candidates from names exported by ES6 modules, using the exported-names index
 * over the default exported-elements scope. An element is accepted only if it passes the
 * remote-module check here and then the base class check. collectNames lists index keys but drops
 * names that the TypeScript class resolver reports as globally exported at the place. The static
 * helpers build plain ES6ImportCandidate objects and decide whether an ES6 import is allowed at a
 * place.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.frameworks.modules.JSUrlImportsUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.ES6ImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.modules.remote.JSRemoteModule;
import com.intellij.lang.javascript.modules.remote.JSRemoteModulesLibraryManager;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.lang.typescript.resolve.TypeScriptClassResolver;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.SmartList;
import com.intellij.util.indexing.IdFilter;

import java.util.Collection;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExportedCandidatesProvider extends ES6ExportedCandidatesProviderBase {

  public static class MyFactory implements JSImportCandidatesProvider.CandidatesFactory {
    @Override
    public @Nullable JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo) {
      return new ES6ExportedCandidatesProvider(placeInfo);
    }
  }

  protected ES6ExportedCandidatesProvider(@NotNull JSImportPlaceInfo placeInfo) {
    super(placeInfo, defaultExportedElementsScope(placeInfo));
  }

  @Override
  protected boolean isAcceptableForImport(@NotNull JSElement element) {
    // The remote-module check runs first; when it fails, the base check is not evaluated.
    return isAccessibleRemoteModuleFile(element) && super.isAcceptableForImport(element);
  }

  /**
   * Files outside the remote modules library always pass. A file inside it passes only if it is
   * some module's entry, or if some module's entry resolves the element.
   */
  private boolean isAccessibleRemoteModuleFile(@NotNull PsiElement element) {
    VirtualFile virtualFile = PsiUtilCore.getVirtualFile(element);
    if (virtualFile == null || !JSUrlImportsUtil.isInRemoteModulesLibrary(virtualFile)) {
      return true;
    }
    // The element's own file is what gets passed to resolveRemoteModules.
    VirtualFile remoteModulesRootDir = virtualFile;
    Project project = getProject();
    Map<String, JSRemoteModule> remoteModules = JSRemoteModulesLibraryManager.getInstance(project).resolveRemoteModules(remoteModulesRootDir);
    // When no remote modules are found, nothing can reach the file, so it is rejected.
    if (remoteModules.isEmpty()) {
      return false;
    }
    for (JSRemoteModule remoteModule : remoteModules.values()) {
      // A file that is itself some module's entry is accepted without resolving the symbol.
      if (remoteModule.getEntry().equals(virtualFile)) {
        return true;
      }
      Collection<JSImportedElementDescriptor> resolved = ES6CreateImportUtil.resolveSymbolInFile(project, remoteModule.getEntry(), element, myPlaceInfo.getPlace(), true);
      // Any module whose entry resolves the symbol accepts the element.
      if (!resolved.isEmpty()) {
        return true;
      }
    }
    // Reached only when no module entry matched the file and none resolved the symbol.
    return false;
  }

  @Override
  protected @Nullable JSImportCandidate createImportCandidate(@NotNull String name, @NotNull JSElement element, @NotNull JSImportPlaceInfo placeInfo) {
    // Delegates to the static factory so other code can build the same candidate without an
    // instance.
    return createCandidate(name, element, placeInfo);
  }

  public static @NotNull JSImportCandidate createCandidate(@NotNull String name, @NotNull JSElement el, @NotNull JSImportPlaceInfo placeInfo) {
    final PsiElement place = placeInfo.getPlace();
    // The candidate keeps the import context, so it knows whether the place expects a binding or a
    // specifier.
    return new ES6ImportCandidate(name, el, place, placeInfo.getImportContext());
  }

  public static boolean isES6ImportAllowed(@NotNull PsiElement place) {
    final PsiFile placeFile = place.getContainingFile();
    // An ES6 import is refused only when all three hold: the file is a module status owner, its
    // status is COMMONJS, and the place is in a JavaScript dialect. A TypeScript file marked
    // COMMONJS therefore still allows it.
    return !(placeFile instanceof JSModuleStatusOwner) ||
           ((JSModuleStatusOwner)placeFile).getModuleStatus() != JSModuleStatusOwner.ModuleStatus.COMMONJS ||
           !DialectDetector.isJavaScript(place);
  }

  @Override
  public void collectNames(@NotNull Consumer<String> consumer) {
    final TypeScriptClassResolver resolver = TypeScriptClassResolver.getInstance();
    // Keys are gathered first and filtered only after the index enumeration has finished, so the
    // resolver is never called inside the index callback.
    final SmartList<String> allNames = new SmartList<>();
    StubIndex.getInstance().processAllKeys(ES6ExportedNamesIndex.KEY, key -> {
      allNames.add(key);
      return true;
    }, getExportedElementsScope(), IdFilter.getProjectIdFilter(getProject(), true));
    allNames.forEach(name -> {
      // The global-export check is made against the place, so the same name can be kept at one
      // place and hidden at another.
      if (!resolver.isGloballyExported(name, myPlaceInfo.getPlace())) {
        consumer.accept(name);
      }
    });
  }
}
