// Stand-in for the host platform: decides which found usages the usage view shows.
package com.intellij.usages.rules;

import com.intellij.usages.Usage;
import com.intellij.usages.UsageTarget;

public interface UsageFilteringRule {
  boolean isVisible(Usage usage, UsageTarget[] targets);
}
