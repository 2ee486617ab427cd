// Stand-in for the JSON schema plug-in: how the JSON-like language of a project's files writes its elements.
package com.jetbrains.jsonSchema.extension.adapters;

import com.intellij.openapi.project.Project;

public final class JsonLikeSyntaxAdapter {
  private final Project myProject;

  public JsonLikeSyntaxAdapter(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }
}
