// Stand-in for the host platform: gives the usage view a rule that groups usages by the file structure.
package com.intellij.usages.rules;

import com.intellij.openapi.project.Project;

public interface FileStructureGroupRuleProvider {
  UsageGroupingRule getUsageGroupingRule(Project project);
}
