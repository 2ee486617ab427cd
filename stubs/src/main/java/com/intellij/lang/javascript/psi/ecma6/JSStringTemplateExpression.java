// Stand-in for the JavaScript language core: a template string, `a${b}c`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiLanguageInjectionHost;

public interface JSStringTemplateExpression extends JSExpression, PsiLanguageInjectionHost {
  /** The expressions inside `${...}`, in order. */
  default JSExpression[] getArguments() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSExpression).toArray(JSExpression[]::new);
  }

  /**
   * The ranges of the text parts inside the backquotes, relative to the template, one before each
   * argument and one after the last, empty ones included.
   */
  default com.intellij.openapi.util.TextRange[] getStringRangesWithEmpty() {
    java.util.List<com.intellij.openapi.util.TextRange> ranges = new java.util.ArrayList<>();
    int start = getTextRange().getStartOffset();
    int from = 1;
    for (JSExpression argument : getArguments()) {
      int argumentStart = argument.getTextRange().getStartOffset() - start;
      ranges.add(new com.intellij.openapi.util.TextRange(from, argumentStart - 2));
      from = argument.getTextRange().getEndOffset() - start + 1;
    }
    ranges.add(new com.intellij.openapi.util.TextRange(from, Math.max(from, getText().length() - 1)));
    return ranges.toArray(new com.intellij.openapi.util.TextRange[0]);
  }

  /** The text parts inside the backquotes that are not empty. */
  default com.intellij.openapi.util.TextRange[] getStringRanges() {
    return java.util.Arrays.stream(getStringRangesWithEmpty()).filter(r -> !r.isEmpty()).toArray(com.intellij.openapi.util.TextRange[]::new);
  }
}
