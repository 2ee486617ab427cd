// Stand-in for the host platform: a problem found in a range of elements, with its text and fixes.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;
  private final String myDescription;
  private final LocalQuickFix[] myFixes;
  private final ProblemHighlightType myHighlightType;
  private final boolean myAfterEndOfLine;
  private final TextRange myRangeInElement;

  public ProblemDescriptorBase(PsiElement startElement, PsiElement endElement, String descriptionTemplate, LocalQuickFix[] fixes,
                               ProblemHighlightType highlightType, boolean isAfterEndOfLine, TextRange rangeInElement,
                               boolean showTooltip, boolean onTheFly) {
    myStartElement = startElement;
    myEndElement = endElement;
    myDescription = descriptionTemplate;
    myFixes = fixes;
    myHighlightType = highlightType;
    myAfterEndOfLine = isAfterEndOfLine;
    myRangeInElement = rangeInElement;
  }

  /**
   * Always the start element in this stub, while the platform gives the common parent when start
   * and end elements differ.
   */
  @Override
  public PsiElement getPsiElement() {
    return myStartElement;
  }

  public String getDescriptionTemplate() {
    return myDescription;
  }

  public LocalQuickFix[] getFixes() {
    return myFixes;
  }
}
