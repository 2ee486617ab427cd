// Stand-in for the host platform: an option of a live template that changes the text once the template is expanded.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;

public interface TemplateOptionalProcessor {
  void processText(Project project, Template template, Document document, RangeMarker templateRange, Editor editor);

  String getOptionName();

  boolean isEnabled(Template template);

  void setEnabled(Template template, boolean value);

  /** Whether the option is offered for [template] in [context]. */
  default boolean isVisible(Template template, TemplateContext context) {
    return true;
  }
}
