// Stand-in for the host platform: a found usage as the usage view shows it.
package com.intellij.usages;

import com.intellij.usageView.UsageInfo;

public class UsageInfo2UsageAdapter implements Usage {
  private final UsageInfo myUsageInfo;

  public UsageInfo2UsageAdapter(UsageInfo usageInfo) {
    myUsageInfo = usageInfo;
  }

  public UsageInfo getUsageInfo() {
    return myUsageInfo;
  }
}
