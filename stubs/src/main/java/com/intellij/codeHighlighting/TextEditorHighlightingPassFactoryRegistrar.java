// Stand-in for the host platform: the highlightingPassFactory extension, which registers its pass factories for a project.
package com.intellij.codeHighlighting;

import com.intellij.openapi.project.Project;

public interface TextEditorHighlightingPassFactoryRegistrar {
  void registerHighlightingPassFactory(TextEditorHighlightingPassRegistrar registrar, Project project);
}
