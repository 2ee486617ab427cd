// Stand-in for the host platform: what a usage search looks for.
package com.intellij.usages;

public interface UsageTarget {
  UsageTarget[] EMPTY_ARRAY = new UsageTarget[0];
}
