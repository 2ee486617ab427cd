package com.intellij.lang.javascript.linter;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One problem a linter reports at a line and column (both as the linter counts them), with its rule code and the
 * severity the linter gives it; a null severity leaves it to the inspection's level.
 */
public class JSLinterErrorBase {
  private final int myLine;
  private final int myColumn;
  /**
   * Shown as the linter wrote it, so it is marked as needing no translation.
   */
  private final @NlsSafe String myDescription;
  /**
   * Null when the linter names no rule.
   */
  private final @Nullable String myCode;
  /**
   * Null means the linter gave no severity; getSeverityForError then falls back to the
   * inspection's level.
   */
  private final @Nullable HighlightSeverity mySeverity;

  public JSLinterErrorBase(int line, int column, @NotNull String description, @Nullable String code,
                           @Nullable HighlightSeverity severity) {
    myLine = line;
    myColumn = column;
    myDescription = description;
    myCode = code;
    mySeverity = severity;
  }

  public int getLine() {
    return myLine;
  }

  public int getColumn() {
    return myColumn;
  }

  public @NlsSafe @NotNull String getDescription() {
    return myDescription;
  }

  public @Nullable String getCode() {
    return myCode;
  }

  public @Nullable HighlightSeverity getLinterSeverity() {
    return mySeverity;
  }
}
