package com.intellij.lang.javascript.refactoring;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reformats the part of a file that a change touched. The range is taken when the fixer is made
 * and kept as a marker of the file's document, so several fixers can run after all the changes.
 */
public final class FormatFixer {
  public enum Mode {
    /** The whole range. */
    Reformat,
    /** The range exactly, whitespace at its ends included. */
    ReformatExactRange,
    /** Only the line break before the range. */
    FirstLinebreak,
    /** The range, leaving the whitespace before and after it as it is. */
    InSpecifiedRangeMakeFormatterWorkAndLeaveWsBeforeAndAfterIntact
  }

  private final PsiFile myFile;
  private final RangeMarker myRange;
  private final Mode myMode;

  private FormatFixer(@NotNull PsiFile file, @NotNull RangeMarker range, @NotNull Mode mode) {
    myFile = file;
    myRange = range;
    myMode = mode;
  }

  public static @NotNull FormatFixer create(@NotNull PsiElement element, @NotNull Mode mode) {
    return create(element, element, mode);
  }

  public static @NotNull FormatFixer create(@NotNull PsiElement from, @NotNull PsiElement to, @NotNull Mode mode) {
    // The range runs from the start of from to the end of to, so from must not start after to
    // ends.
    return create(from.getContainingFile(), TextRange.create(from.getTextRange().getStartOffset(), to.getTextRange().getEndOffset()), mode);
  }

  public static @NotNull FormatFixer create(@NotNull PsiFile file, @NotNull TextRange range, @NotNull Mode mode) {
    return create(file, range, PsiDocumentManager.getInstance(file.getProject()).getDocument(file), mode);
  }

  public static @NotNull FormatFixer create(@NotNull PsiFile file, @NotNull TextRange range, @Nullable Document document, @NotNull Mode mode) {
    // With a document, the marker moves with later edits. Without one, the offsets stay as created
    // and go stale if the text changes before fixFormat.
    RangeMarker marker = document != null ? document.createRangeMarker(range) : new RangeMarker() {
      @Override
      public int getStartOffset() {
        return range.getStartOffset();
      }

      @Override
      public int getEndOffset() {
        return range.getEndOffset();
      }
    };
    return new FormatFixer(file, marker, mode);
  }

  public void fixFormat() {
    int start = myRange.getStartOffset();
    // FirstLinebreak passes an empty range at the start offset. Every other mode passes the
    // marker's whole range to the formatter.
    doReformat(myFile, start, myMode == Mode.FirstLinebreak ? start : myRange.getEndOffset());
  }

  public static void doReformat(@NotNull PsiFile file, int startOffset, int endOffset) {
    CodeStyleManager.getInstance(file.getProject()).reformatText(file, startOffset, endOffset);
  }

  /**
   * Fixers run in the given order. Each reformat shifts the text after it, which only
   * document-backed markers follow.
   */
  public static void fixAll(@NotNull Collection<? extends FormatFixer> fixers) {
    for (FormatFixer fixer : fixers) {
      fixer.fixFormat();
    }
  }

  /**
   * Fixers of one file and mode whose ranges overlap or touch become one fixer over their joint
   * range, so no part is reformatted twice.
   */
  public static @NotNull List<FormatFixer> merge(@NotNull List<? extends FormatFixer> fixers) {
    List<FormatFixer> result = new ArrayList<>();
    for (FormatFixer fixer : fixers) {
      FormatFixer joined = fixer;
      // Scans backwards so that removing entry i leaves the entries still to visit in place. For
      // example, with [0,5] and [10,15] already kept, [5,10] first joins [10,15] into [5,15], then
      // [0,5] into [0,15].
      for (int i = result.size() - 1; i >= 0; i--) {
        FormatFixer other = result.get(i);
        // Files are compared by identity. Ranges that only touch (one ends where the other starts)
        // also join.
        if (other.myFile == joined.myFile && other.myMode == joined.myMode &&
            other.myRange.getStartOffset() <= joined.myRange.getEndOffset() && joined.myRange.getStartOffset() <= other.myRange.getEndOffset()) {
          result.remove(i);
          // The joined fixer gets a fresh marker over the joint offsets as they are now.
          joined = create(joined.myFile, TextRange.create(Math.min(other.myRange.getStartOffset(), joined.myRange.getStartOffset()),
                                                          Math.max(other.myRange.getEndOffset(), joined.myRange.getEndOffset())), joined.myMode);
        }
      }
      result.add(joined);
    }
    return result;
  }
}
