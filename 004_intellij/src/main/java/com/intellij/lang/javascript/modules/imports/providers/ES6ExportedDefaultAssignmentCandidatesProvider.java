/*
 * Offers import candidates for modules whose default export is either a named element without a
 * name or not a named element at all, keyed by names derived from each module's file name.
 * getModulesWithDefaultExport scans the default-assignment stub index within the place's scope
 * once and caches a map from derived names to files. collectNames exposes that map's keys, and
 * processCandidates uses the files under one name to find export assignments, which it then
 * filters and turns into candidates. The nested factory creates no provider when the import
 * context is SPECIFIER.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.stubs.ES6DefaultAssignmentModuleIndex;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Processor;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExportedDefaultAssignmentCandidatesProvider extends JSImportCandidatesBase {

  /**
   * Computed once from the import place; it bounds both the file scan and the later element
   * lookup.
   */
  private @NotNull final GlobalSearchScope myExportedElementsScope;
  /**
   * Null until the first getModulesWithDefaultExport call, then reused for the life of this
   * instance; nothing here clears it.
   */
  private @Nullable MultiMap<String, VirtualFile> myModulesWithDefaultExport;

  public ES6ExportedDefaultAssignmentCandidatesProvider(@NotNull JSImportPlaceInfo placeInfo) {
    super(placeInfo);
    myExportedElementsScope = ES6CreateImportUtil.createSymbolToImportSearchScope(placeInfo.getProject(), placeInfo.getPlace());
  }

  @Override
  public void processCandidates(@NotNull String name, @NotNull JSCandidatesProcessor processor) {
    Project project = getProject();

    List<JSElement> result = new ArrayList<>();
    // Returns true for every assignment so the index walk never stops early.
    final Processor<JSExportAssignment> assignmentProcessor = (JSExportAssignment toProcess) -> {
      // keep unnamed exported elements and non-element default exports
      JSElement expression = toProcess.getStubSafeElement();
      // A qualified named element is kept only if it has no name; any other expression contributes
      // the export assignment itself.
      if (expression instanceof JSQualifiedNamedElement) {
        if (expression.getName() == null) {
          result.add(expression);
        }
      }
      else {
        result.add(toProcess);
      }
      return true;
    };
    Collection<VirtualFile> files = getModulesWithDefaultExport().get(name);
    // Intersecting with the place scope means only files that both match the name and are
    // acceptable for this place are searched.
    GlobalSearchScope filesWithExportDefaultScope = GlobalSearchScope.filesScope(project, files).intersectWith(myExportedElementsScope);
    StubIndex.getInstance().processElements(ES6DefaultAssignmentModuleIndex.KEY, "", project, filesWithExportDefaultScope,
                                            JSExportAssignment.class, assignmentProcessor);

    // Drops repeated elements, keeps those the place accepts, and discards candidates that
    // createCandidate returns as null before each goes to the processor.
    StreamEx.of(result)
      .distinct()
      .filter(el -> myPlaceInfo.isScopeAcceptable(el))
      .map(el -> ES6ExportedCandidatesProvider.createCandidate(name, el, myPlaceInfo))
      .nonNull()
      .forEach(processor::processCandidate);
  }

  @Override
  public void collectNames(@NotNull final Consumer<String> consumer) {
    getModulesWithDefaultExport().keySet().forEach(consumer);
  }

  private @NotNull MultiMap<String, VirtualFile> getModulesWithDefaultExport() {
    // Later calls reuse the first scan, so collectNames and processCandidates see the same map.
    if (myModulesWithDefaultExport != null) return myModulesWithDefaultExport;
    final MultiMap<String, VirtualFile> result = MultiMap.create();
    final Iterator<VirtualFile> iterator =
      StubIndex.getInstance().getContainingFilesIterator(ES6DefaultAssignmentModuleIndex.KEY, "", myPlaceInfo.getPlace().getProject(),
                                                         myExportedElementsScope);
    while (iterator.hasNext()) {
      // Lets a long scan over many indexed files be interrupted.
      ProgressManager.checkCanceled();
      VirtualFile f = iterator.next();
      String fileName = f.getName();
      // Files with empty names and TypeScript definition files never get a name entry.
      if (StringUtil.isEmpty(fileName) || TypeScriptUtil.isDefinitionFile(fileName)) {
        continue;
      }
      String capitalized = JSNameSuggestionsUtil.fileNameToElementNameCapitalizeAsIs(myPlaceInfo.getPlace(), f);
      if (capitalized != null) {
        // If the derived name is myWidget, the file is stored under MyWidget here and under
        // myWidget below.
        String capitalizedFirstUppercase = StringUtil.capitalize(capitalized);
        result.putValue(capitalizedFirstUppercase, f);
        //add camelCase variant
        String decapitalized = StringUtil.decapitalize(capitalized);
        // When both forms coincide, for example a name starting with an underscore, the file is
        // stored only once under that key.
        if (!decapitalized.equals(capitalizedFirstUppercase)) {
          result.putValue(decapitalized, f);
        }
      }
    }
    myModulesWithDefaultExport = result;
    return result;
  }

  public static class MyFactory implements JSImportCandidatesProvider.CandidatesFactory {
    @Override
    public @Nullable JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo) {
      // Returning null leaves this provider out, since getProviders drops null results.
      return placeInfo.getImportContext() != JSImportPlaceInfo.ImportContext.SPECIFIER
             ? new ES6ExportedDefaultAssignmentCandidatesProvider(placeInfo)
             : null;
    }
  }
}
