package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the JavaScript inspections: each gives its visitor, and every element reaches it within
 * a type-evaluation location, unless the file's TypeScript checker takes over its errors.
 */
public abstract class JSInspection extends LocalInspectionTool {
  /** Whether the visitor being built runs in the editor as the user types (set before [createVisitor]). */
  protected boolean myOnTheFly;

  protected abstract @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session);

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    // Set on the instance at each call, so the field holds the flag of the latest buildVisitor
    // call.
    myOnTheFly = isOnTheFly;
    return new JSInspectionVisitor(createVisitor(holder, session),
                                   holder.getFile() == null ? null : TypeScriptAnnotatorCheckerProvider.getCheckerProvider(holder.getFile()));
  }

  /** Whether the TypeScript service's own highlighting reports the problems of this inspection too. */
  public boolean isCoveredByTypeScriptServiceHighlighting() {
    // Subclasses return true when the TypeScript service also reports their problems.
    return false;
  }
}
