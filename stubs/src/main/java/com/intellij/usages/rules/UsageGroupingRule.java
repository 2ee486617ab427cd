// Stand-in for the host platform: puts a usage into a group of the usage view.
package com.intellij.usages.rules;

import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;

public interface UsageGroupingRule {
  /** The group of [usage], or null when the rule does not group it. */
  UsageGroup groupUsage(Usage usage);
}
