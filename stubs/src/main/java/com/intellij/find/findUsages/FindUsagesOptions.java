// Stand-in for the host platform: what a find-usages search looks for.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;

public class FindUsagesOptions {
  public boolean isUsages = true;
  /** Where to look. */
  public com.intellij.psi.search.SearchScope searchScope;
  /** The collector that the searchers add their extra searches to. */
  public com.intellij.psi.search.SearchRequestCollector fastTrack;

  public FindUsagesOptions(Project project) {
  }

  public FindUsagesOptions(com.intellij.psi.search.SearchScope searchScope) {
    this.searchScope = searchScope;
  }
}
