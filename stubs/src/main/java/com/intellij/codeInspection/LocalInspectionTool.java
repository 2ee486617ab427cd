// Stand-in for the host platform: an inspection that looks at one file, element by element, through its visitor.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly, LocalInspectionToolSession session) {
    return buildVisitor(holder, isOnTheFly);
  }

  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
    };
  }

  /** The name that the inspection is known by: its class name without the "Inspection" ending. */
  public String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  /** The controls of the inspection's options; none by default. */
  public com.intellij.codeInspection.options.OptPane getOptionsPane() {
    return com.intellij.codeInspection.options.OptPane.EMPTY;
  }
}
