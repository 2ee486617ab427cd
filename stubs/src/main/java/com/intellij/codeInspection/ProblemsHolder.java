// Stand-in for the host platform: collects the problems that an inspection finds.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  public record Problem(PsiElement element, String description, LocalQuickFix[] fixes) {
  }

  private final List<Problem> myProblems = new ArrayList<>();
  private final com.intellij.psi.PsiFile myFile;

  public ProblemsHolder() {
    this(null);
  }

  /** Collects the problems of [file]. */
  public ProblemsHolder(com.intellij.psi.PsiFile file) {
    myFile = file;
  }

  private boolean myOnTheFly = true;

  /** Collects the problems of [file], found while it is edited when [onTheFly], else in a batch run. */
  public ProblemsHolder(com.intellij.psi.PsiFile file, boolean onTheFly) {
    this(file);
    myOnTheFly = onTheFly;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  public com.intellij.psi.PsiFile getFile() {
    return myFile;
  }

  /** The project of the file whose problems it collects. */
  public com.intellij.openapi.project.Project getProject() {
    return myFile.getProject();
  }

  /** A problem on the part [rangeInElement] of [element]; the range is not kept. */
  public void registerProblem(PsiElement element, com.intellij.openapi.util.TextRange rangeInElement, String description, LocalQuickFix... fixes) {
    registerProblem(element, description, fixes);
  }

  public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
    myProblems.add(new Problem(element, description, fixes));
  }

  /** A problem that [descriptor] describes, on its element. */
  public void registerProblem(ProblemDescriptor descriptor) {
    if (descriptor instanceof ProblemDescriptorBase base) registerProblem(base.getPsiElement(), base.getDescriptionTemplate(), base.getFixes());
    else registerProblem(descriptor.getPsiElement(), null);
  }

  public List<Problem> getResults() {
    return myProblems;
  }

  /** A problem shown as [highlightType] on the part [rangeInElement] of [element]; the type and range are not kept. */
  public void registerProblem(PsiElement element, String description, ProblemHighlightType highlightType, com.intellij.openapi.util.TextRange rangeInElement,
                              LocalQuickFix... fixes) {
    registerProblem(element, description, fixes);
  }

  /** A problem shown as [highlightType]; the type is not kept. */
  public void registerProblem(PsiElement element, String description, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    registerProblem(element, description, fixes);
  }

  /** A problem on the range of [reference] in its element; the type and range are not kept. */
  public void registerProblemForReference(com.intellij.psi.PsiReference reference, ProblemHighlightType highlightType, String message,
                                          LocalQuickFix... fixes) {
    registerProblem(reference.getElement(), message, fixes);
  }
}
