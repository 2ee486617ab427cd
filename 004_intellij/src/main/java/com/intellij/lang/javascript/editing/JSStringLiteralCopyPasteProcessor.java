package com.intellij.lang.javascript.editing;

import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

/**
 * Text pasted into string literals.
 */
public final class JSStringLiteralCopyPasteProcessor {
  private JSStringLiteralCopyPasteProcessor() {
  }

  /** Whether the file offset [offset] lies in one of the string parts of [template], its ends included, not inside a `${...}`. */
  public static boolean isInStringRange(@NotNull JSStringTemplateExpression template, int offset) {
    // Ranges are relative to the template's start. Example: a template at offset 10 and [offset]
    // 13 give 3.
    int relative = offset - template.getTextRange().getStartOffset();
    for (TextRange range : template.getStringRangesWithEmpty()) {
      // Both ends are inclusive, so the offset right where a `${` begins still counts as in the
      // string.
      if (range.getStartOffset() <= relative && relative <= range.getEndOffset()) return true;
    }
    return false;
  }
}
