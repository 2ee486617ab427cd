package com.intellij.ide.access.dialog;

import com.intellij.ide.survey.trial.DocCommentProcessingMode;

/** How urgent a licence banner is. */
public enum BannerType implements DocCommentProcessingMode {
  /**
   * Only two levels exist: ALERT and WARN.
   */
  ALERT, WARN
}
