// Stand-in for the host platform: where a live template is being expanded.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public interface ExpressionContext {
  Project getProject();

  Editor getEditor();

  /** Where the variable being computed starts in the document. */
  int getStartOffset();

  int getTemplateStartOffset();

  int getTemplateEndOffset();
}
