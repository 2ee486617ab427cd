// Stand-in for the host platform: a fix offered for a problem.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.project.Project;

public interface LocalQuickFix extends com.intellij.codeInsight.intention.FileModifier {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }

  /**
   * Stub shows no preview; the platform may preview a copy.
   */
  default IntentionPreviewInfo generatePreview(Project project, ProblemDescriptor previewDescriptor) {
    return IntentionPreviewInfo.EMPTY;
  }

  void applyFix(Project project, ProblemDescriptor descriptor);
}
