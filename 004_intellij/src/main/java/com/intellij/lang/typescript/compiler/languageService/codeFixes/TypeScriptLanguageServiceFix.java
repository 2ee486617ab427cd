/*
 * Intention wrapping one code fix from the TypeScript language service, identified by an index,
 * whose content arrives later through update. getText and isAvailable run the refresh callback and
 * then read the volatile state: null hides the fix, and LOADING shows a placeholder name with
 * nothing to apply. invoke works file by file: convertCodeEdits maps service offsets to document
 * ranges, drops edits outside the limited ranges, turns pure line-separator edits into a
 * whole-file separator switch, and orders the rest right to left. The edits are then applied in
 * one write command, the touched range is optionally reformatted, and last the fix's extra
 * commands go to the compiler service.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes;

import com.intellij.CommonBundle;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.codeStyle.AbstractConvertLineSeparatorsAction;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.lang.typescript.compiler.TypeScriptService;
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCodeActionInfo;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.LineSeparator;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptLanguageServiceFix implements IntentionAction, Iconable, TypeScriptServiceRelatedAction {
  /**
   * Placeholder state with no fix, so invoke returns early; only its name differs, giving a
   * loading message.
   */
  static final State LOADING = new State(null) {
    @Override
    @IntentionName
    String getName() {
      return JavaScriptBundle.message("intention.name.loading.service.fixes");
    }
  };

  /**
   * Run at the start of getText and isAvailable, before myState is read.
   */
  private final @NotNull Runnable myRefreshCallback;
  /**
   * Position among service fixes; compareTo in TypeScriptServiceRelatedAction orders by it.
   */
  private final int myIndex;
  /**
   * When non-null, an edit is kept only if its range lies wholly inside one of these ranges; null
   * means no restriction.
   */
  private final @Nullable List<TextRange> myLimitedRanges;

  /**
   * Volatile so a state set by update on one thread is seen by readers on another; null makes the
   * fix unavailable.
   */
  private volatile @Nullable State myState;
  /**
   * When true, the range touched by the edits is reformatted after they are applied.
   */
  private final boolean myShouldReformat;

  public TypeScriptLanguageServiceFix(@NotNull Runnable refresh,
                                      int index,
                                      @Nullable List<TextRange> limitedRanges,
                                      boolean shouldReformat) {
    myRefreshCallback = refresh;
    myIndex = index;
    myLimitedRanges = limitedRanges;
    myShouldReformat = shouldReformat;
  }

  @Override
  public int getIndex() {
    return myIndex;
  }

  @Override
  @IntentionName
  @NotNull
  public String getText() {
    myRefreshCallback.run();
    State state = myState;
    // Yields an empty string while no state has been set or the state has no fix.
    return StringUtil.notNullize(state == null ? "" : state.getName());
  }

  @Override
  @Nls
  @NotNull
  public String getFamilyName() {
    // The family name follows the current state, like the text.
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    myRefreshCallback.run();
    return myState != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
    // Read once into a local so a concurrent update cannot change the fix partway through invoke.
    State state = myState;
    if (state == null) {
      return;
    }
    TypeScriptCodeActionInfo fix = state.fix;
    if (fix == null) {
      return;
    }

    TypeScriptCodeActionInfo.FileCodeEdits[] changes = fix.changes;
    for (TypeScriptCodeActionInfo.FileCodeEdits change : changes) {
      // Entries whose file name maps to no local path are skipped.
      String path = LocalFilePath.getPath(change.fileName);
      if (StringUtil.isEmpty(path)) {
        continue;
      }

      TypeScriptCodeActionInfo.CodeEdit[] textChanges = change.textChanges;
      if (textChanges == null || textChanges.length == 0) {
        continue;
      }
      String canonicalPath = FileUtil.toSystemIndependentName(path);
      VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(canonicalPath);

      // A missing file ends the loop; edits already applied to earlier files stay in place.
      if (virtualFile == null) {
        CommonRefactoringUtil.showErrorHint(project, editor,
                                            JavaScriptBundle.message("dialog.message.cannot.find.file", canonicalPath),
                                            CommonBundle.getErrorTitle(), null);
        break;
      }
      // If the file cannot be made writable, the remaining files are also skipped.
      if (!FileModificationService.getInstance()
        .prepareVirtualFilesForWrite(project, ContainerUtil.createMaybeSingletonList(virtualFile))) {
        break;
      }

      Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
      if (document == null) {
        continue;
      }

      // Set by convertCodeEdits only when a line-separator-only edit is found.
      Ref<LineSeparator> newLineSeparator = new Ref<>(null);
      String originalLineSeparator = FileDocumentManager.getInstance().getLineSeparator(virtualFile, project);
      List<Edit> edits = convertCodeEdits(textChanges, document, myLimitedRanges, originalLineSeparator, newLineSeparator);
      if (edits.isEmpty()) {
        continue;
      }

      // Edits are sorted right to left, so the last has the smallest start and the first the
      // largest end; edits at [40,45) and [10,12) give [10,45). The range marker keeps following
      // that span while text changes.
      TextRange affectedRange = new TextRange(edits.get(edits.size() - 1).range.getStartOffset(), edits.get(0).range.getEndOffset());
      RangeMarker affectedRangeMarker = document.createRangeMarker(affectedRange);
      PsiFile currentPsiFile = psiFile.getManager().findFile(virtualFile);

      WriteCommandAction.runWriteCommandAction(project, getText(), null, () -> {
        for (Edit edit : edits) {
          replaceText(document, edit.text, edit.range);
        }
        if (myShouldReformat) {
          // The document is committed so the PSI matches the new text before reformatting; the
          // marker is invalid if its span was removed.
          if (currentPsiFile != null && affectedRangeMarker.isValid()) {
            PsiDocumentManager.getInstance(project).commitDocument(document);
            CodeStyleManager.getInstance(project)
              .reformatText(currentPsiFile, affectedRangeMarker.getStartOffset(), affectedRangeMarker.getEndOffset());
          }
        }

        // The separator is switched only when it differs from the one the file already uses.
        if (newLineSeparator.get() != null && !StringUtil.equals(newLineSeparator.get().getSeparatorString(), originalLineSeparator)) {
          AbstractConvertLineSeparatorsAction.changeLineSeparators(project,
                                                                   virtualFile,
                                                                   newLineSeparator.get().getSeparatorString());
        }
      });
    }

    // Service commands are sent after every file's edits; state.fix is known to be non-null here
    // from the check above.
    TypeScriptService service = TypeScriptServiceHolder.getForFile(project, psiFile.getVirtualFile());
    if (service instanceof TypeScriptCompilerService) {
      ApplyCodeActionCommandHelper.INSTANCE
        .sendCommands(project, state.fix.commands, (TypeScriptCompilerService)service);
    }
  }

  /**
   * A resolved document range paired with its replacement text.
   */
  static class Edit {
    final @NotNull TextRange range;
    final @NotNull String text;

    Edit(@NotNull TextRange range, @NotNull String text) {
      this.range = range;
      this.text = text;
    }
  }

  /**
   * Sorts by end offset, then start offset, ascending; convertCodeEdits reverses the result.
   */
  private static final Comparator<Edit> CODE_EDIT_COMPARATOR =
    Comparator
      .comparingInt((Edit value) -> value.range.getEndOffset())
      .thenComparingInt(value -> value.range.getStartOffset());

  private static @NotNull List<Edit> convertCodeEdits(TypeScriptCodeActionInfo.CodeEdit[] textChanges,
                                                     @NotNull Document document,
                                                     @Nullable List<TextRange> limitedRanges,
                                                     @NotNull String originalLineSeparator,
                                                     @NotNull Ref<LineSeparator> newLineSeparator) {
    List<Edit> out = new ArrayList<>(textChanges.length);
    for (TypeScriptCodeActionInfo.CodeEdit codeEdit : textChanges) {
      // Converts the service's start and end positions into a document range; edits that cannot be
      // mapped are dropped.
      JSLanguageServiceUtil.PsiElementInfo elementInfo =
        TypeScriptLanguageServiceUtil.getPsiElementInfo(null, document, codeEdit.start, codeEdit.end);

      TextRange elementRange = elementInfo == null ? null : elementInfo.getRange();
      if (elementRange == null) {
        continue;
      }
      if (limitedRanges != null && ContainerUtil.find(limitedRanges, limitedRange -> limitedRange.contains(elementRange)) == null) {
        continue;
      }

      // Matches an empty range just before a line feed, which is where a separator-only edit
      // lands.
      if (elementRange.getStartOffset() < document.getTextLength()
          && document.getImmutableCharSequence().charAt(elementRange.getStartOffset()) == '\n'
          && elementRange.isEmpty()) {
        // an edit that only switches the line separator is applied to the whole file instead
        if (StringUtil.equals(originalLineSeparator, "\n") && StringUtil.equals(codeEdit.newText, "\r")) {
          newLineSeparator.set(LineSeparator.CRLF);
          continue;
        }
        if (StringUtil.equals(originalLineSeparator, "\r\n") && StringUtil.isEmpty(codeEdit.newText)) {
          newLineSeparator.set(LineSeparator.LF);
          continue;
        }
      }

      // Null new text becomes empty, and line separators are converted to "\n" before being stored
      // in the document.
      out.add(new Edit(elementRange, StringUtil.convertLineSeparators(StringUtil.notNullize(codeEdit.newText))));
    }
    // execute code edits from right to left
    out.sort(CODE_EDIT_COMPARATOR);
    // Reversing gives right-to-left order, so applying an edit never shifts the offsets of edits
    // still waiting; with edits ending at 20 and 50, the one at 50 goes first.
    return ContainerUtil.reverse(out);
  }

  /**
   * An empty range is a pure insertion; any other range is replaced.
   */
  private static void replaceText(@NotNull Document document, @NotNull String text, @NotNull TextRange range) {
    if (range.getLength() == 0) {
      document.insertString(range.getStartOffset(), text);
    }
    else {
      document.replaceString(range.getStartOffset(), range.getEndOffset(), text);
    }
  }

  @Override
  public boolean startInWriteAction() {
    // invoke checks files and may show error hints first, then opens its own write command for the
    // edits.
    return false;
  }

  /**
   * Swaps in the service's result; passing null hides the fix.
   */
  public void update(@Nullable State state) {
    myState = state;
  }

  /**
   * Holds the service's code action, if any; its description is used as the intention name.
   */
  public static class State {

    private final @Nullable TypeScriptCodeActionInfo fix;

    public State(@Nullable TypeScriptCodeActionInfo fix) {
      this.fix = fix;
    }

    @IntentionName
    @Nullable
    String getName() {
      return fix == null ? null : fix.description;
    }
  }
}
