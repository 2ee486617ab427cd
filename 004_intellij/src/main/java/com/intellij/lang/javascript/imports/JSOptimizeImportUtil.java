/*
 * Helps rebuild import blocks in JavaScript and TypeScript PSI trees. It finds the comments tied
 * to an import (a trailing comment on the same line and a block of comments just above it) and
 * turns them, and the whitespace between imports, into strings for new import text. It then
 * splices the rebuilt text back into the tree at an anchor. getPrevComments feeds getAnchor, so
 * both createFileWithImports and addNewImportTexts place new imports above any comment block that
 * belongs to the context element. Every line comparison needs a Document, and with a null document
 * no comments are found.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.lang.Language;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaResourceRootType;

public final class JSOptimizeImportUtil {

  /**
   * Moves comment strings that match the inline suppression pattern toward the end of the list,
   * and treats two non-matching strings as equal; since a sorted ordered stream is stable,
   * non-matching comments keep their source order.
   */
  private static final Comparator<String> SUPPRESS_COMMENTS_COMPARATOR = (o1, o2) -> {
    if (hasSuppressInComment(o1)) return 1;
    if (hasSuppressInComment(o2)) return -1;
    return 0;
  };

  /**
   * Uses matches(), so the whole text must fit the suppression pattern, not just a part of it;
   * null counts as no match.
   */
  private static boolean hasSuppressInComment(final @Nullable String text) {
    if (text == null) {
      return false;
    }
    final Matcher matcherLeft = SuppressionUtil.SUPPRESS_IN_LINE_COMMENT_PATTERN.matcher(text);
    return matcherLeft.matches();
  }

  /**
   * isAvailable rejects files under roots of these types, so test resources are never optimized.
   */
  private static final Set<JavaResourceRootType> RESOURCE_ROOT_TYPES = Set.of(JavaResourceRootType.TEST_RESOURCE);

  /**
   * Appends the text of a comment that starts on the line where context ends; with a null document
   * or no such comment the list is empty and importBody is left unchanged.
   */
  public static void addSameLineComments(final @Nullable Document document,
                                         final @NotNull PsiElement context,
                                         final @NotNull StringBuilder importBody) {
    addSameLineComments(importBody, getPsiElementsAsStrings(
      ContainerUtil.createMaybeSingletonList(getLineComment(document, context))));
  }

  public static void addSameLineComments(final @NotNull StringBuilder importBody, final @NotNull Collection<String> sameLineComments) {
    if (!sameLineComments.isEmpty()) {
      importBody.append(" ").append(StringUtil.join(sameLineComments, " "));
    }
  }

  /**
   * Appends elements separated by "\n" strings. When importsResult already has content, the
   * whitespace that separated contextForWhitespace from the import before it is copied first, so
   * blank lines between groups survive, or a single "\n" is used when there is none. Example:
   * result ["a"], elements ["b","c"], no whitespace gives ["a","\n","b","\n","c"].
   */
  public static void fillImportsWithNewLines(final @NotNull List<? super String> importsResult,
                                             final @NotNull PsiElement contextForWhitespace,
                                             final @NotNull List<String> elements) {
    if (elements.isEmpty()) return;

    if (!importsResult.isEmpty()) {
      final List<PsiElement> whitespaces = getWhitespacesBeforePrevImport(contextForWhitespace);
      if (!whitespaces.isEmpty()) {
        importsResult.addAll(getPsiElementsAsStrings(whitespaces));
      }
      else {
        importsResult.add("\n");
      }
    }

    for (int i = 0; i < elements.size(); i++) {
      String current = elements.get(i);
      if (i > 0) importsResult.add("\n");
      importsResult.add(current);
    }
  }

  public static boolean isAvailable(final @NotNull PsiFile file) {
    final Project project = file.getProject();
    // Dumb mode is rejected because resolving imports relies on indexes; an invalid file is also
    // rejected.
    if (!file.isValid() || DumbService.getInstance(project).isDumb()) return false;
    @Nullable final VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) return false;
    return !ProjectFileIndex.getInstance(project).isUnderSourceRootOfType(virtualFile,
                                                                          RESOURCE_ROOT_TYPES);
  }

  /**
   * Pairs the comments found above an import with its same-line trailing comment, either of which
   * may be empty or null as the caller supplies.
   */
  public static class CommentHolder {
    public final List<PsiElement>  prevComments;
    public final PsiElement lineComment;

    public CommentHolder(final List<PsiElement> prevComments, final PsiElement lineComment) {
      this.prevComments = prevComments;
      this.lineComment = lineComment;
    }
  }

  /**
   * Deletes whitespace just before beforeElement (only when deleteBefore) and just after after. A
   * whitespace run is removed only if the element on its far side passes prevIsAcceptable or
   * nextIsAcceptable, so whitespace that separates imports from other code is kept.
   */
  public static void deleteSiblingWhitespaceBetweenImports(PsiElement beforeElement, PsiElement after, final boolean deleteBefore) {

    if (deleteBefore) {
      PsiElement sibling = beforeElement;
      while ((sibling = sibling.getPrevSibling()) instanceof PsiWhiteSpace) {
        final PsiElement prev = sibling.getPrevSibling();
        if (prevIsAcceptable(prev)) {
          sibling.delete();
        }
      }
    }

    {
      PsiElement sibling = after;
      while ((sibling = sibling.getNextSibling()) instanceof PsiWhiteSpace) {
        final PsiElement nextSibling = sibling.getNextSibling();
        if (nextIsAcceptable(nextSibling)) {
          sibling.delete();
        }
      }
    }
  }

  /**
   * A null neighbour means the whitespace is the first child of its parent; unlike
   * nextIsAcceptable, comments count here, so whitespace between a comment and an import may go.
   */
  public static boolean prevIsAcceptable(final PsiElement prev) {
    return prev == null ||
           isImport(prev) ||
           prev instanceof PsiWhiteSpace ||
           prev instanceof PsiComment;
  }

  public static boolean isImport(final @Nullable PsiElement prev) {
    return prev instanceof ES6ImportDeclaration ||
           prev instanceof TypeScriptImportStatement ||
           prev instanceof JSImportStatement;
  }

  /**
   * Prefixes each comment with the indentation taken from the whitespace before it, then moves
   * suppression comments after the others.
   */
  public static @NotNull List<String> getPrevCommentsAsStrings(final @NotNull List<? extends PsiElement> toProcess) {
    if (toProcess.isEmpty()) return ContainerUtil.emptyList();
    final List<String> commentsList = toProcess
      .stream()
      .map(process -> {
        final String indent = getCommentIndent(process);
        return indent + process.getText();
      }).sorted(SUPPRESS_COMMENTS_COMPARATOR)
      .collect(Collectors.toList());
    return commentsList;
  }

  /**
   * Takes only the text after the last newline in the preceding whitespace. Examples: "\n\n  "
   * gives "  ", "  " with no newline gives "  ", and "\n" gives "" because nothing follows the
   * newline; a non-whitespace neighbour also gives "".
   */
  private static @NotNull String getCommentIndent(final @NotNull PsiElement process) {
    final PsiElement sibling = process.getPrevSibling();
    if (sibling instanceof PsiWhiteSpace) {
      final String prevWhitespace = sibling.getText();
      final int newLine = prevWhitespace.lastIndexOf("\n");
      if (newLine >= 0) {
        if (newLine + 1 < prevWhitespace.length()) {
          final String s = prevWhitespace.substring(newLine + 1);
          return s;
        }
      }
      else {
        return prevWhitespace;
      }
    }
    return "";
  }

  public static List<String> getPsiElementsAsStrings(final @NotNull Collection<? extends PsiElement> toProcess) {
    return ContainerUtil.map(toProcess, el -> el.getText());
  }

  /**
   * Collects the whitespace siblings before importDeclaration in document order, stopping when the
   * element before one of them is an import. If a non-whitespace, non-import element or the start
   * of the parent comes first, the result is empty.
   */
  public static List<PsiElement> getWhitespacesBeforePrevImport(final @NotNull PsiElement importDeclaration) {
    PsiElement sibling = importDeclaration;
    final List<PsiElement> siblings = new ArrayList<>();
    while ((sibling = sibling.getPrevSibling()) instanceof PsiWhiteSpace) {
      siblings.add(0, sibling);
      final PsiElement prev = sibling.getPrevSibling();
      if (isImport(prev)) {
        return siblings;
      }
    }
    return ContainerUtil.emptyList();
  }

  public static boolean nextIsAcceptable(final PsiElement next) {
    return next == null || isImport(next) || next instanceof PsiWhiteSpace;
  }

  public static boolean isSameLineElement(final @NotNull Document document,
                                          final @NotNull PsiElement startElement,
                                          final @NotNull PsiElement endElement,
                                          final int offsetLine) {
    final int startElementEndOffset = document.getLineNumber(startElement.getTextRange().getEndOffset());
    final int endElementStartOffset = document.getLineNumber(endElement.getTextRange().getStartOffset());
    return endElementStartOffset == offsetLine + startElementEndOffset;
  }

  /**
   * Returns the first non-whitespace element after declaration, but only if it is a comment
   * starting on the line where declaration ends.
   */
  public static PsiElement getLineComment(final @Nullable Document document,
                                          final @NotNull PsiElement declaration) {
    if (document == null) return null;
    final PsiElement next = PsiTreeUtil.skipWhitespacesForward(declaration);
    if (next instanceof PsiComment) {
      final boolean isSameLineElements = isSameLineElement(document, declaration, next, 0);
      return isSameLineElements ? next : null;
    }
    return null;
  }

  /**
   * When another import comes before declaration with only whitespace and comments between them,
   * those comments are returned, minus any trailing the earlier import's line. Otherwise the walk
   * goes backward through the comments directly above declaration.
   */
  public static @NotNull List<PsiElement> getPrevComments(final @Nullable Document document,
                                                          final @NotNull PsiElement declaration) {
    if (document == null) return Collections.emptyList();

    final PsiElement prevImportCandidate = PsiTreeUtil.skipWhitespacesAndCommentsBackward(declaration);
    if (isImport(prevImportCandidate)) {
      return getCommentsBetweenImports(document, prevImportCandidate);
    }
    PsiElement prev = PsiTreeUtil.skipWhitespacesBackward(declaration);
    if (prev == null) return ContainerUtil.emptyList();
    // If the nearest preceding element ends two or more lines above declaration, a blank line
    // separates them and nothing attaches; a non-comment prev also yields an empty list, because
    // the loop below never runs.
    if (!isSameLineElement(document, prev, declaration, 1) &&
        !isSameLineElement(document, prev, declaration, 0)) {
      return ContainerUtil.emptyList();
    }

    final List<PsiElement> comments = new ArrayList<>();
    while (prev instanceof PsiComment) {
      // A comment opening the file is kept in place rather than moved with the import.
      if (isHeaderComment(prev)) break;

      final PsiElement nextPrev = PsiTreeUtil.skipWhitespacesBackward(prev);
      // prev shares its line with a non-comment element before it, so it trails that statement and
      // stops the block.
      if (isLineCommentForNextStatement(document, prev, nextPrev)) {
        break;
      }
      // Added before the gap check, so the comment just below a blank line is kept and only older
      // ones are cut off.
      comments.add(0, prev);

      if (hasMoreThanOneNewLineBetweenComments(document, prev, nextPrev)) {
        break;
      }
      prev = nextPrev;
    }
    return comments;
  }

  private static @NotNull List<PsiElement> getCommentsBetweenImports(final @NotNull Document document,
                                                                     final PsiElement prevImportCandidate) {
    // Skips comments on the previous import's own line, since they belong to that import as line
    // comments.
    PsiElement sibling = PsiTreeUtil.skipWhitespacesForward(prevImportCandidate);
    while (sibling instanceof PsiComment &&
           isSameLineElement(document, prevImportCandidate, sibling, 0)) {
      sibling = PsiTreeUtil.skipWhitespacesForward(sibling);
    }
    if (sibling instanceof PsiComment) {
      final List<PsiElement> comments = new ArrayList<>();
      // Collects every following comment up to the next non-comment element, whatever blank lines
      // lie between them.
      while (sibling instanceof PsiComment) {
        comments.add(sibling);
        sibling = PsiTreeUtil.skipWhitespacesForward(sibling);
      }
      return comments;
    }
    return Collections.emptyList();
  }

  /**
   * A header comment is the file's first child with no sibling before it; a suppression comment in
   * that spot is not treated as a header.
   */
  private static boolean isHeaderComment(final @NotNull PsiElement comment) {
    final PsiElement beforePrev = comment.getPrevSibling();
    return beforePrev == null &&
           comment.getParent() instanceof PsiFile &&
           !hasSuppressInComment(comment.getText());
  }

  public static boolean isLineCommentForNextStatement(final @NotNull Document document, final PsiElement prev, final PsiElement nextPrev) {
    return nextPrev != null &&
           !(nextPrev instanceof PsiComment) &&
           isSameLineElement(document, prev, nextPrev, 0);
  }

  public static boolean hasMoreThanOneNewLineBetweenComments(final @NotNull Document document, final PsiElement prev, final PsiElement nextPrev) {
    return nextPrev instanceof PsiComment &&
           !isSameLineElement(document, nextPrev, prev, 1) &&
           !isSameLineElement(document, nextPrev, prev, 0);
  }

  /**
   * Adds firstChild through lastChild at the anchor, which is the first comment above
   * anchorCandidate or anchorCandidate itself. It returns a reformat fixer for the added range, or
   * null when nothing valid was added.
   */
  @Nullable
  public static FormatFixer addNewImportTexts(final @NotNull PsiElement firstChild,
                                              final @NotNull PsiElement lastChild,
                                              final @Nullable Document document,
                                              final @NotNull PsiElement anchorCandidate) {
    final PsiElement anchor = getAnchor(document, anchorCandidate);
    PsiElement elementBeforeAnchor = anchor.getPrevSibling();
    if (elementBeforeAnchor instanceof PsiWhiteSpace) {
      // The whitespace before the anchor is dropped because createFileWithImports puts that same
      // whitespace, or a newline, at the start of the new text.
      elementBeforeAnchor.delete();
    }
    final PsiElement firstAdded = SharedImplUtil.addRange(anchor.getParent(),
                                                          firstChild,
                                                          lastChild,
                                                          anchor.getNode(),
                                                          true);

    if (firstAdded != null && firstAdded.isValid()) {
      final int startOffset = firstAdded.getTextRange().getStartOffset();
      // The range reaches one character into the anchor so that the join between the added imports
      // and the anchor is reformatted too.
      final int endOffset = anchor.getTextRange().getStartOffset() + 1;
      final TextRange range = new TextRange(startOffset, endOffset);

      return FormatFixer.create(firstAdded.getContainingFile(), range, FormatFixer.Mode.Reformat);
    }
    return null;
  }

  private static PsiElement getAnchor(final @Nullable Document document, final @NotNull PsiElement context) {
    final List<PsiElement> comments = getPrevComments(document, context);
    return !comments.isEmpty() ? comments.get(0) : context;
  }

  /**
   * Parses text as a non-physical file in the context's dialect, so its imports can be copied into
   * the real file.
   */
  public static @NotNull PsiFile createFileWithImports(final @NotNull Project project,
                                                       final Document document,
                                                       final @NotNull String text,
                                                       final @NotNull PsiElement context) {
    final PsiElement anchor = getAnchor(document, context);
    PsiElement elementBeforeAnchor = anchor.getPrevSibling();
    String newText = text;
    // A non-whitespace element directly before the anchor would otherwise end up on the same line
    // as the first new import, so a newline is put first.
    if (elementRequiresNewLine(elementBeforeAnchor) && !text.startsWith("\n")) {
      newText = "\n" + text;
    }
    else if (elementBeforeAnchor instanceof PsiWhiteSpace) {
      newText = elementBeforeAnchor.getText() + text;
    }
    Language dialect = DialectDetector.languageDialectOfElement(context);
    // Falls back to plain JavaScript when no dialect is found for the context.
    if (dialect == null) dialect = JavascriptLanguage.INSTANCE;
    return PsiFileFactory.getInstance(project).createFileFromText("dummy",
                                                                  dialect,
                                                                  newText,
                                                                  true,
                                                                  true);
  }

  /**
   * null means the anchor is the first child, so nothing precedes it that would need a separating
   * newline.
   */
  private static boolean elementRequiresNewLine(final @Nullable PsiElement siblingBeforeAnchor) {
    return !(siblingBeforeAnchor instanceof PsiWhiteSpace) && siblingBeforeAnchor != null;
  }

  /**
   * True only when the element's last child is whitespace that contains a newline; a trailing
   * comment or code gives false.
   */
  public static boolean endsWithNewLine(final @NotNull PsiElement element) {
    final PsiElement lastChild = element.getLastChild();
    return lastChild instanceof PsiWhiteSpace && lastChild.textContains('\n');
  }
}
