// Stand-in for the host platform: runs live templates in editors. Editors here have no caret to run one in.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class TemplateManager {
  private static final TemplateManager INSTANCE = new TemplateManager();

  public static TemplateManager getInstance(Project project) {
    return INSTANCE;
  }

  /** A template of [text], with no variables yet. */
  public Template createTemplate(String key, String group, String text) {
    return new Template(text, new java.util.LinkedHashMap<>());
  }

  public void startTemplate(Editor editor, Template template) {
    throw new UnsupportedOperationException("This editor has no caret to run a template at");
  }

  /** Runs [template], telling [listener] how it ends; as the two-argument form, there is no caret here to run it at. */
  public void startTemplate(Editor editor, Template template, TemplateEditingListener listener) {
    startTemplate(editor, template);
  }
}
