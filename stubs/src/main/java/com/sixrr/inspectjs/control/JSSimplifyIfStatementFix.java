// Stand-in for the host's JavaScript inspections plug-in: simplifies an if statement whose condition is always true or false.
package com.sixrr.inspectjs.control;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

public class JSSimplifyIfStatementFix implements LocalQuickFix {
  private final boolean myAlwaysFalse;

  public JSSimplifyIfStatementFix(boolean alwaysFalse) {
    myAlwaysFalse = alwaysFalse;
  }

  @Override
  public String getFamilyName() {
    return "Simplify if statement";
  }

  /** There is no parser here to make the statement that stays. */
  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    throw new UnsupportedOperationException("No parser here to simplify the if statement (always " + !myAlwaysFalse + ")");
  }
}
