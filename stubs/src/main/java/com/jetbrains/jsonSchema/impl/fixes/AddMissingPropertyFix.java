// Stand-in for the JSON schema plug-in: the fix that adds the properties a schema asks for to a JSON object. The new
// property would be built by the JSON parser, which is not here, so the fix refuses.
package com.jetbrains.jsonSchema.impl.fixes;

import com.intellij.psi.PsiElement;
import com.jetbrains.jsonSchema.extension.adapters.JsonLikeSyntaxAdapter;
import com.jetbrains.jsonSchema.impl.JsonValidationError;

public final class AddMissingPropertyFix {
  private final JsonValidationError.MissingMultiplePropsIssueData myData;
  private final JsonLikeSyntaxAdapter myQuickFixAdapter;

  public AddMissingPropertyFix(JsonValidationError.MissingMultiplePropsIssueData data, JsonLikeSyntaxAdapter quickFixAdapter) {
    myData = data;
    myQuickFixAdapter = quickFixAdapter;
  }

  /** Adds the missing properties to [element], an object, and gives the last one added. */
  public PsiElement performFix(PsiElement element) {
    // Always throws here; the plug-in's fix inserts the properties.
    throw new UnsupportedOperationException("No JSON parser here to build the properties " + myData.myMissingPropertyIssues());
  }
}
