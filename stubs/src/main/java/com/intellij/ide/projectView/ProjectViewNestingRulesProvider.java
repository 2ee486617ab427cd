// Stand-in for the host platform: gives rules for nesting files under others in the project view.
package com.intellij.ide.projectView;

public interface ProjectViewNestingRulesProvider {
  void addFileNestingRules(Consumer consumer);

  interface Consumer {
    /** Files ending in [childFileSuffix] nest under the file of the same base name ending in [parentFileSuffix]. */
    void addNestingRule(String parentFileSuffix, String childFileSuffix);
  }
}
