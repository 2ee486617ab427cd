package com.intellij.lang.javascript.modules.imports;

import com.intellij.codeInsight.hint.QuestionAction;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.ES6QualifiedNamedElementRenderer;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.filter.JSImportCandidatesFilter;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.lang.typescript.psi.TypeScriptAutoImportUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Imports a name at a place: the candidates that the providers find for it, kept by every filter, each with the executor
 * that adds imports there; one is imported at once, several are offered in a popup.
 */
public class JSImportAction implements QuestionAction {
  /** Set to true on an element for which no import hint is shown. */
  public static final Key<Boolean> NO_HINT_KEY = Key.create("JSImportAction.NO_HINT");

  /**
   * Null is allowed; without an editor several candidates can't be offered, and execute returns
   * false.
   */
  private final @Nullable Editor myEditor;
  private final @NotNull String myName;
  private final @NotNull JSImportPlaceInfo myPlaceInfo;

  public JSImportAction(@Nullable Editor editor, @NotNull PsiElement place, @NotNull String name) {
    this(editor, name, JSHandlersFactory.forElement(place).createImportPlaceInfo(place));
  }

  public JSImportAction(@Nullable Editor editor, @NotNull String name, @NotNull JSImportPlaceInfo placeInfo) {
    myEditor = editor;
    myName = name;
    myPlaceInfo = placeInfo;
  }

  /** Whether an import can go in for [place]: it is still valid and has a module or file to hold the import. */
  public static boolean isValidImportPlace(@Nullable PsiElement place) {
    // Null and validity are checked before the lookup reaches the tree; true lets the file itself
    // count.
    return place != null && place.isValid() && ES6CreateImportUtil.getScopeToAdd(place, true) != null;
  }

  /** The folders that hold type definitions for all projects (downloaded ones): those that exist. */
  public static @NotNull List<VirtualFile> getGlobalDirectories() {
    // Empty list when the global types directory is null.
    return ContainerUtil.createMaybeSingletonList(TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory());
  }

  /**
   * Whether an import that resolves to [file] may be written the same way in another file of [project]: the file lies in
   * none of [globalDirectories], which no project's package brings in.
   */
  public static boolean isAcceptableForExistingImports(@NotNull Project project, @NotNull VirtualFile file,
                                                       @NotNull List<VirtualFile> globalDirectories) {
    // Not strict, so a file that is itself one of the directories also counts as inside it.
    return !ContainerUtil.exists(globalDirectories, directory -> VfsUtilCore.isAncestor(directory, file, false));
  }

  /** The candidates for the name at the place that every filter keeps, with the executor of the place, in their order. */
  public @NotNull List<JSImportCandidateWithExecutor> getFilteredCandidates() {
    List<JSImportCandidate> candidates = JSImportCandidatesProvider.getCandidatesFromProviders(myPlaceInfo, myName);
    // Each filter is made from the list the filters before it have narrowed, so extension order
    // matters; a null filter keeps everything.
    for (JSImportCandidatesFilter.FilterFactory factory : JSImportCandidatesFilter.EP_NAME.getExtensionList()) {
      JSImportCandidatesFilter filter = factory.createFilter(candidates);
      if (filter != null) candidates = ContainerUtil.filter(candidates, filter::accept);
    }
    // Returns before any executor is made when nothing is left.
    if (candidates.isEmpty()) return Collections.emptyList();

    PsiElement place = myPlaceInfo.getPlace();
    // One executor serves every candidate: the dialect's, else the ES6 one.
    JSAddImportExecutor executor = JSHandlersFactory.forElement(place).createAddImportExecutor(place);
    if (executor == null) executor = ES6ImportExecutorFactory.FACTORY.createExecutor(place);
    List<JSImportCandidateWithExecutor> result = new ArrayList<>();
    for (JSImportCandidate candidate : candidates) {
      result.add(new JSImportCandidateWithExecutor(candidate, executor));
    }
    // Sorted by JSImportCandidateWithExecutor.compareTo, so the popup's order doesn't depend on
    // the order of providers or filters.
    Collections.sort(result);
    return result;
  }

  /** Adds the import of [candidate] in a command, while the place can hold it; then runs [afterImport], when given. */
  public void executeFor(@NotNull JSImportCandidateWithExecutor candidate, @Nullable Runnable afterImport) {
    PsiElement place = myPlaceInfo.getPlace();
    // The place may have become invalid while the popup was open; then nothing is imported and
    // afterImport doesn't run.
    if (!isValidImportPlace(place)) return;
    // The dialog title names the command; the place's file is passed as the file the command
    // changes.
    WriteCommandAction.runWriteCommandAction(place.getProject(), TypeScriptAutoImportUtil.getDialogTitle(), null, () -> {
      candidate.execute();
      if (afterImport != null) afterImport.run();
    }, place.getContainingFile());
  }

  /**
   * Imports the one candidate, or offers several in a popup in the editor; false when there is none, or several and no
   * editor to choose in.
   */
  @Override
  public boolean execute() {
    List<JSImportCandidateWithExecutor> candidates = getFilteredCandidates();
    if (candidates.isEmpty()) return false;
    // A single candidate is imported without asking, even with no editor.
    if (candidates.size() == 1) {
      executeFor(candidates.get(0), null);
      return true;
    }
    if (myEditor == null) return false;
    // Returning true here means the popup was shown; the import runs later, when a candidate is
    // chosen.
    JSImportPopup.createPopup(myPlaceInfo.getProject(), candidate -> new ES6QualifiedNamedElementRenderer<>(), candidates,
                              TypeScriptAutoImportUtil.getDialogTitle(), candidate -> {
        executeFor(candidate, null);
        return true;
      }).showInBestPositionFor(myEditor);
    return true;
  }
}
