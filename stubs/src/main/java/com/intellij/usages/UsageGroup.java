// Stand-in for the host platform: a group of usages in the usage view.
package com.intellij.usages;

public interface UsageGroup {
  /** The text the group shows. */
  String getPresentableGroupText();
}
