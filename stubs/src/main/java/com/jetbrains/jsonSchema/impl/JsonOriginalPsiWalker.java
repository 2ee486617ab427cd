// Stand-in for the JSON schema plug-in: the walker over plain JSON files.
package com.jetbrains.jsonSchema.impl;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.adapters.JsonLikeSyntaxAdapter;

public final class JsonOriginalPsiWalker {
  public static final JsonOriginalPsiWalker INSTANCE = new JsonOriginalPsiWalker();

  private JsonOriginalPsiWalker() {
  }

  public JsonLikeSyntaxAdapter getSyntaxAdapter(Project project) {
    return new JsonLikeSyntaxAdapter(project);
  }
}
