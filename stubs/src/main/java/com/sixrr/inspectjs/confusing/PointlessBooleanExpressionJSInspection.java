// Stand-in for the host's JavaScript inspections plug-in: the pointless boolean expression inspection, with its fix.
package com.sixrr.inspectjs.confusing;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

public final class PointlessBooleanExpressionJSInspection {
  private PointlessBooleanExpressionJSInspection() {
  }

  /** Replaces the expression with the literal [text]; there is no parser here to make it. */
  public static class BooleanLiteralComparisonFix implements LocalQuickFix {
    private final String myText;

    public BooleanLiteralComparisonFix(String text) {
      myText = text;
    }

    @Override
    public String getFamilyName() {
      return "Simplify";
    }

    @Override
    public String getName() {
      return "Replace with " + myText;
    }

    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
      throw new UnsupportedOperationException("No parser here to make the literal " + myText);
    }
  }
}
