/*
 * Describes one problem tied to a line and column of a file, with a message, an optional tooltip
 * and highlight type, and a string category that getSeverity turns into an IDE severity.
 * Implementers override only what they need, since the defaults report an error with no tooltip.
 */
package com.intellij.lang.javascript.integration;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// problem reported for a file position, with its category
public interface JSAnnotationError
{
  String ERROR_CATEGORY = "error";
  String WARNING_CATEGORY = "warning";

  String INFO_CATEGORY = "info";
  String SUGGESTION_CATEGORY = "suggestion";
  String HIDE_CATEGORY = "hide";

  int getLine();

  int getColumn();

  @Nullable
  String getAbsoluteFilePath();

  @InspectionMessage
  @NotNull
  String getDescription();

  /**
   * Maps the category to a severity: "warning" to WARNING, "suggestion" to WEAK_WARNING, both
   * "hide" and "info" to INFORMATION, and any other value to ERROR.
   */
  @NotNull
  default HighlightSeverity getSeverity() {
    final String category = getCategory();
    HighlightSeverity severity;
    switch (category) {
      case WARNING_CATEGORY:
        severity = HighlightSeverity.WARNING;
        break;
      case SUGGESTION_CATEGORY:
        severity = HighlightSeverity.WEAK_WARNING;
        break;
      case HIDE_CATEGORY:
      case INFO_CATEGORY:
        severity = HighlightSeverity.INFORMATION;
        break;
      // A null category, which getCategory may return, lands here instead of throwing, so it also
      // yields ERROR.
      case null, default:
        severity =  HighlightSeverity.ERROR;
        break;
    }
    return severity;
  }

  @NlsContexts.Tooltip
  @Nullable
  default String getTooltipText() {
    return null;
  }

  @Nullable
  default String getCategory() {
    return ERROR_CATEGORY;
  }

  @Nullable
  default ProblemHighlightType getHighlightType() {
    return null;
  }
}
