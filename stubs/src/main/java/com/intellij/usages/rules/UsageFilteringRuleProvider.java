// Stand-in for the host platform: gives the usage view its filtering rules and the toggles that switch them.
package com.intellij.usages.rules;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.usages.UsageView;

public interface UsageFilteringRuleProvider {
  UsageFilteringRule[] getActiveRules(Project project);

  AnAction[] createFilteringActions(UsageView view);
}
