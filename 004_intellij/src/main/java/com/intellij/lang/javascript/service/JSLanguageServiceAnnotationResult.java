/*
 * Holds one diagnostic from a language service: its message, an optional tooltip, category and
 * file path, and a start and end position. The constructor takes 1-based lines and columns and
 * stores them shifted to 0-based, so every position getter returns 0-based values. Equality and
 * hashing cover all eight fields, so two reports with the same text, path and range are
 * interchangeable as map keys or set members.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationRangeError;
import com.intellij.openapi.util.NlsSafe;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceAnnotationResult implements JSAnnotationRangeError {
  /**
   * Zero-based start column and line; the constructor subtracts one from the values it receives.
   */
  protected final int myColumn;
  protected final int myLine;

  protected final int myEndLine;
  protected final int myEndColumn;
  protected final @NotNull @NlsSafe String myErrorText;
  protected final @Nullable @NlsSafe String myTooltipText;
  protected final @Nullable @NlsSafe String myCategory;
  protected final @Nullable @NlsSafe String myFileAbsoluteSystemDependPath;

  @Override
  public int getColumn() {
    return myColumn;
  }

  @Override
  public int getLine() {
    return myLine;
  }

  @Override
  public @NotNull String getDescription() {
    return myErrorText;
  }

  @Override
  public @Nullable String getTooltipText() {
    return myTooltipText;
  }

  @Override
  public @Nullable String getCategory() {
    return myCategory;
  }

  @Override
  public @Nullable String getAbsoluteFilePath() {
    return myFileAbsoluteSystemDependPath;
  }

  @Override
  public int getEndLine() {
    return myEndLine;
  }

  @Override
  public int getEndColumn() {
    return myEndColumn;
  }

  public JSLanguageServiceAnnotationResult(@NotNull String errorText,
                                           @Nullable String tooltipText,
                                           @Nullable String fileAbsolutePath,
                                           @Nullable String category,
                                           int line,
                                           int column,
                                           int lineEnd,
                                           int columnEnd) {
    myCategory = category;
    myColumn = column - 1;
    myLine = line - 1;
    // The end position is shifted the same way, so a range from (10,5) to (10,9) becomes (9,4) to
    // (9,8).
    myEndLine = lineEnd - 1;
    myEndColumn = columnEnd - 1;
    myErrorText = errorText;
    myTooltipText = tooltipText;
    myFileAbsoluteSystemDependPath = fileAbsolutePath;
  }

  @Override
  public String toString() {
    return "JSLanguageCompilerResult{" +
           "myColumn=" + myColumn +
           ", myLine=" + myLine +
           ", myEndLine=" + myEndLine +
           ", myEndColumn=" + myEndColumn +
           ", myErrorText='" + myErrorText + '\'' +
           ", myCategory='" + myCategory + '\'' +
           ", myFileAbsoluteSystemDependPath='" + myFileAbsoluteSystemDependPath + '\'' +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // base instance, even when every field matches.
    if (o == null || getClass() != o.getClass()) return false;
    JSLanguageServiceAnnotationResult result = (JSLanguageServiceAnnotationResult)o;
    return myColumn == result.myColumn &&
           myLine == result.myLine &&
           myEndLine == result.myEndLine &&
           myEndColumn == result.myEndColumn &&
           Objects.equals(myErrorText, result.myErrorText) &&
           Objects.equals(myTooltipText, result.myTooltipText) &&
           Objects.equals(myCategory, result.myCategory) &&
           Objects.equals(myFileAbsoluteSystemDependPath, result.myFileAbsoluteSystemDependPath);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal results hash alike; Objects.hash accepts the
    // nullable tooltip, category and path.
    return Objects.hash(myColumn, myLine, myEndLine, myEndColumn, myErrorText, myTooltipText, myCategory, myFileAbsoluteSystemDependPath);
  }
}
