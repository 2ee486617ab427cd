// Stand-in for the host platform: the view that lists the found usages.
package com.intellij.usages;

public interface UsageView {
  com.intellij.openapi.actionSystem.DataKey<UsageTarget[]> USAGE_TARGETS_KEY = com.intellij.openapi.actionSystem.DataKey.create("usageTarget");
}
