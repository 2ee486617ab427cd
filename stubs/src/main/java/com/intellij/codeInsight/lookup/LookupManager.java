// Stand-in for the host platform: the completion popups of a project's editors. No popup is ever shown here.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.project.Project;

public class LookupManager {
  private static final LookupManager INSTANCE = new LookupManager();

  public static LookupManager getInstance(Project project) {
    return INSTANCE;
  }

  /** The completion popup that is showing, or null. */
  public Lookup getActiveLookup() {
    // Always null here, even where the platform would have a popup showing.
    return null;
  }
}
