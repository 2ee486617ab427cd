// Stand-in for the host platform: the completion popup of an editor.
package com.intellij.codeInsight.lookup;

public interface Lookup {
  com.intellij.openapi.editor.Editor getEditor();

  com.intellij.openapi.project.Project getProject();
}
