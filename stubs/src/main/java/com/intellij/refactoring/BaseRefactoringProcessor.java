// Stand-in for the host platform: the base of refactorings that find usages and then change them.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;

public abstract class BaseRefactoringProcessor {
  /** Whether to go on despite [conflicts]: yes without any; with some, no one is asked here, so no. */
  public static boolean processConflicts(Project project, MultiMap<PsiElement, String> conflicts) {
    return conflicts.isEmpty();
  }
}
