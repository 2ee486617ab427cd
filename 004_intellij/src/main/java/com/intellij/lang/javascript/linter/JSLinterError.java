package com.intellij.lang.javascript.linter;

import com.intellij.lang.annotation.HighlightSeverity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A linter problem that may also say where it ends; -1 for an end line or column means the linter gave none.
 */
public class JSLinterError extends JSLinterErrorBase {
  /**
   * Both are -1 when the linter reported only a start, so check them before building a range from
   * them.
   */
  private final int myEndLine;
  private final int myEndColumn;

  public JSLinterError(int line, int column, @NotNull String description, @Nullable String code, @Nullable HighlightSeverity severity) {
    // Without an end, both end values are -1.
    this(line, column, -1, -1, description, code, severity);
  }

  public JSLinterError(int line, int column, int endLine, int endColumn, @NotNull String description, @Nullable String code,
                       @Nullable HighlightSeverity severity) {
    super(line, column, description, code, severity);
    myEndLine = endLine;
    myEndColumn = endColumn;
  }

  public int getEndLine() {
    return myEndLine;
  }

  public int getEndColumn() {
    return myEndColumn;
  }
}
