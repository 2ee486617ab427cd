// Stand-in for the host platform: collects the problems that an inspection finds.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  public record Problem(PsiElement element, String description, LocalQuickFix[] fixes) {
  }

  private final List<Problem> myProblems = new ArrayList<>();

  public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
    myProblems.add(new Problem(element, description, fixes));
  }

  public List<Problem> getResults() {
    return myProblems;
  }
}
