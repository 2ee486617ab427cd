// Stand-in for the host platform: what a find-usages search looks for.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;

public class FindUsagesOptions {
  public boolean isUsages = true;

  public FindUsagesOptions(Project project) {
  }
}
