/*
 * Shared machinery for module import optimizers. processFile asks the subclass's getModulesInfo
 * for one UnusedModuleInfo per group of imports to rewrite. The analysis runs immediately, and the
 * returned runnable does the edits: it commits the document, then for each group it inserts the
 * regenerated import text at the anchor and deletes the old statements together with their
 * attached comments. The FormatFixers collected along the way run together at the end. Comment
 * positions are captured before any deletion, because deleting statements changes the sibling
 * structure they are read from.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for optimizers of module imports.
 */
public abstract class JSModuleImportOptimizerBase implements ImportOptimizer {

  /**
   * A latch stored in the file's user data. When it is present, processFile waits on it after
   * analysis and before returning the runnable.
   */
  public static final Key<CountDownLatch> COUNTDOWN_LATCH_KEY = Key.create("js.module.import.optimizer.base.countdown.latch");

  @Override
  public @NotNull Runnable processFile(@NotNull final PsiFile file) {
    if (!JSOptimizeImportUtil.isAvailable(file)) return EmptyRunnable.INSTANCE;


    Collection<UnusedModuleInfo> unusedModuleInfos = getModulesInfo(file, Collections.emptySet());
    if (unusedModuleInfos.isEmpty()) {
      return EmptyRunnable.INSTANCE;
    }

    final CountDownLatch countDownLatch = file.getUserData(COUNTDOWN_LATCH_KEY);
    // Waits only when write access is not held. awaitWithCheckCanceled lets progress cancellation
    // interrupt the wait.
    if (countDownLatch != null && !ApplicationManager.getApplication().isWriteAccessAllowed()) {
      ProgressIndicatorUtils.awaitWithCheckCanceled(countDownLatch);
    }
    return () -> {
      PsiDocumentManager instance = PsiDocumentManager.getInstance(file.getProject());
      Document document = instance.getDocument(file);
      // The document can be null. It is then neither committed nor given to processModule, whose
      // helpers accept null.
      if (document != null) {
        instance.commitDocument(document);
      }

      Project project = file.getProject();
      // mapNotNull drops groups that yield no fixer, such as those with no anchor or with only
      // blank new text.
      List<FormatFixer> fixers = ContainerUtil.mapNotNull(unusedModuleInfos, i -> processModule(project, document, i));
      FormatFixer.fixAll(fixers);
    };
  }

  protected boolean checkDialect(@Nullable DialectOptionHolder dialect) {
    return dialect != null
           && dialect.hasFeature(JSLanguageFeature.IMPORT_DECLARATIONS)
           && !dialect.isFlow;
  }

  public abstract @NotNull Collection<UnusedModuleInfo> getModulesInfo(
    @NotNull PsiElement scope,
    @NotNull Set<JSReferenceExpression> ignoredRefs
  );

  /**
   * Rewrites one import group. It returns null if there is no anchor. If the regenerated imports
   * match the old ones, it returns a reformat-only fixer over the old range and leaves the old
   * imports in place. Otherwise it inserts the new text, deletes the old statements, and returns
   * the insertion fixer. If the new text is empty or blank, the old imports are still deleted and
   * null is returned.
   */
  protected static @Nullable FormatFixer processModule(@NotNull Project project,
                                                       @Nullable Document document,
                                                       @NotNull UnusedModuleInfo info) {

    List<PsiElement> oldImports = info.getOldImports();
    final Map<PsiElement, JSOptimizeImportUtil.CommentHolder> prevCommentsAll = getCommentInfos(document, oldImports);

    final List<String> importTexts = info.getImportTexts();
    PsiElement anchor = info.getAnchor();
    if (anchor == null) {
      return null;
    }

    FormatFixer fixer = null;
    if (!importTexts.isEmpty()) {
      // Texts are joined with no separator, so each entry must carry its own line breaks.
      final String importsText = StringUtil.join(importTexts, "");
      if (!StringUtil.isEmptyOrSpaces(importsText)) {
        // The new imports are parsed in a separate file so they can be compared with the old ones
        // and copied in.
        final PsiFile fakeFile = JSOptimizeImportUtil.createFileWithImports(project, document, importsText, anchor);
        if (!hasChangesInImports(fakeFile, info, oldImports)) {
          return FormatFixer.create(anchor.getContainingFile(), toTextRange(oldImports), FormatFixer.Mode.Reformat);
        }

        PsiElement first = fakeFile.getFirstChild();
        PsiElement last = fakeFile.getLastChild();
        // The new imports are inserted before the old ones are removed, while the anchor is still
        // attached to the tree.
        fixer = JSOptimizeImportUtil.addNewImportTexts(first, last, document, anchor);
      }
    }

    removeOldImports(anchor, oldImports, prevCommentsAll);
    return fixer;
  }

  /**
   * Returns the file's exact source text spanning the imports. It returns "" for an empty or
   * invalid range, and also when the range runs past the file's characters, in which case an error
   * is logged with the imports' text attached.
   */
  private static @NotNull String toText(@NotNull List<PsiElement> sortedImports) {
    final TextRange range = toTextRange(sortedImports);
    if (range.isEmpty()) {
      return "";
    }
    PsiFile psiFile = sortedImports.get(0).getContainingFile();
    CharSequence charSequence = psiFile.getNode().getChars();
    if (charSequence.length() < range.getEndOffset()) {
      Logger.getInstance(JSModuleImportOptimizerBase.class).error("Incorrect range:" + range, new Attachment(
        "Imports:", sortedImports.stream().map(PsiElement::getText).collect(Collectors.joining())));
      return "";
    }
    return range.subSequence(charSequence).toString();
  }

  /**
   * Assumes the list is in source order. The span runs from the start of the first import to the
   * end of the last, so any whitespace and comments between them are included. For example,
   * imports at [0,20) and [21,45) give [0,45).
   */
  private static @NotNull TextRange toTextRange(@NotNull List<PsiElement> sortedImports) {
    if (sortedImports.isEmpty() || ContainerUtil.exists(sortedImports, el -> !el.isValid())) {
      return TextRange.EMPTY_RANGE;
    }
    if (sortedImports.size() == 1) {
      return sortedImports.get(0).getTextRange();
    }
    PsiElement first = sortedImports.get(0);
    PsiElement last = ContainerUtil.getLastItem(sortedImports);
    return new TextRange(first.getTextRange().getStartOffset(), last.getTextRange().getEndOffset());
  }

  /**
   * Returns true when the import count differs, when the fake file's text differs from the old
   * span, or when the old text is empty. Identical imports also count as changed when more than
   * two newlines follow the last one. For example, the whitespace "\n\n\n" gives 3 and triggers a
   * rewrite, while "\n\n" gives 2 and does not.
   */
  private static boolean hasChangesInImports(@NotNull PsiFile fakeFile,
                                             @NotNull UnusedModuleInfo info,
                                             @NotNull List<PsiElement> oldImports) {
    List<PsiElement> newImports = info.getImportsForScope(fakeFile);
    if (newImports.size() != oldImports.size()) {
      return true;
    }
    String fakeText = fakeFile.getText();
    String oldText = toText(oldImports);
    if (!Objects.equals(fakeText, oldText) || StringUtil.isEmpty(oldText)) {
      return true;
    }
    PsiElement oldImportLast = ContainerUtil.getLastItem(oldImports);
    PsiElement sibling = oldImportLast.getNextSibling();
    int newLinesCount = 0;
    // Counts newlines across every consecutive whitespace sibling, not just the first.
    while (sibling instanceof PsiWhiteSpace) {
      newLinesCount += StringUtil.countNewLines(sibling.getText());
      sibling = sibling.getNextSibling();
    }
    return newLinesCount > 2;
  }

  /**
   * Deletes each old import, along with its preceding comments and line-end comment when they
   * exist. It then restores the trailing newline of a JS file or embedded script that had one
   * before the deletions.
   */
  private static void removeOldImports(@NotNull PsiElement anchor,
                                       @NotNull List<PsiElement> oldImports,
                                       @NotNull Map<PsiElement, JSOptimizeImportUtil.CommentHolder> comments) {
    final PsiElement importParent = anchor.getParent();

    // Computed before any deletion, because removing the last imports can strip the parent's final
    // newline.
    final boolean shouldAddNewLineAfterLastImport = (importParent instanceof JSEmbeddedContent ||
                                                     importParent instanceof JSFile) && JSOptimizeImportUtil.endsWithNewLine(importParent);

    for (int i = 0; i < oldImports.size(); i++) {
      final boolean firstImportIsInChunk = i == 0;

      final PsiElement importStatement = oldImports.get(i);

      final JSOptimizeImportUtil.CommentHolder commentInfo = comments.get(importStatement);
      // The map is built from this same list in processModule, so every import here has a holder.
      List<PsiElement> prevComments = commentInfo.prevComments;
      PsiElement lineEndComment = commentInfo.lineComment;
      final boolean hadCommentBefore = !prevComments.isEmpty();

      final PsiElement startElement = hadCommentBefore ? prevComments.get(0) : importStatement;
      final PsiElement endElement = lineEndComment != null ? lineEndComment : importStatement;
      // Passes true for every import after the first.
      JSOptimizeImportUtil.deleteSiblingWhitespaceBetweenImports(startElement,
                                                                 endElement,
                                                                 !firstImportIsInChunk);


      // Without comments only the statement is deleted. Otherwise the whole range is deleted, from
      // the first preceding comment through the line-end comment.
      if (!hadCommentBefore && lineEndComment == null) {
        importStatement.delete();
      }
      else {
        PsiElement parent = importStatement.getParent();
        parent.deleteChildRange(startElement, endElement);
      }
    }

    if (shouldAddNewLineAfterLastImport && !JSOptimizeImportUtil.endsWithNewLine(importParent)) {
      PsiElement lastChild = importParent.getLastChild();
      if (lastChild instanceof PsiWhiteSpace) {
        // A trailing whitespace element gets a newline appended to it. Any other last child gets a
        // new newline element after it. An empty parent is left unchanged.
        lastChild.replace(JSChangeUtil.createTokenElement(importParent, TokenType.WHITE_SPACE, lastChild.getText() + '\n'));
      } else if (lastChild != null) {
        importParent.addAfter(JSChangeUtil.createNewLine(importParent), lastChild);
      }
    }
  }

  /**
   * Builds one CommentHolder per import, keyed by the element, recording its preceding comments
   * and its line-end comment as read through the document.
   */
  private static @NotNull HashMap<PsiElement, JSOptimizeImportUtil.CommentHolder> getCommentInfos(@Nullable Document document,
                                                                                                  @NotNull List<PsiElement> imports) {
    final HashMap<PsiElement, JSOptimizeImportUtil.CommentHolder> prevDeclarations = new HashMap<>();
    for (PsiElement importStatement : imports) {
      final List<PsiElement> prevComments = JSOptimizeImportUtil.getPrevComments(document, importStatement);
      JSOptimizeImportUtil.CommentHolder holder = new JSOptimizeImportUtil.CommentHolder(prevComments, JSOptimizeImportUtil.getLineComment(document, importStatement));
      prevDeclarations.put(importStatement, holder);
    }
    return prevDeclarations;
  }

  /**
   * Describes one import group: the old statements to remove, the regenerated texts, the anchor to
   * insert at, and a way to extract import statements from a scope so the fake file can be
   * compared with the old ones.
   */
  public interface UnusedModuleInfo {
    @NotNull List<String> getImportTexts();
    @Nullable PsiElement getAnchor();
    @NotNull List<PsiElement> getOldImports();
    List<PsiElement> getImportsForScope(@NotNull PsiElement scope);
  }

}
