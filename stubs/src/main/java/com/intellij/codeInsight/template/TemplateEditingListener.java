// Stand-in for the host platform: hears how a running live template ends.
package com.intellij.codeInsight.template;

public interface TemplateEditingListener {
  /** [brokenOff]: the user left the template before its last variable. */
  void templateFinished(Template template, boolean brokenOff);
}
