// Stand-in for the host platform: runs the searches that a references search's collector holds. The collector here
// runs each search when it is asked for and holds none, so there is nothing left to run.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

public final class PsiSearchHelper {
  private PsiSearchHelper() {
  }

  public static PsiSearchHelper getInstance(Project project) {
    return new PsiSearchHelper();
  }

  /** Runs the searches [collector] holds, handing their references to [processor]; false when it stopped them. */
  public boolean processRequests(SearchRequestCollector collector, Processor<? super PsiReference> processor) {
    return true;
  }
}
