/*
 * Adapts a component UsageInfo into a Usage under its own class.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.usageView.UsageInfo
import com.intellij.usages.UsageInfo2UsageAdapter

class JSComponentUsage(usageInfo: UsageInfo) : UsageInfo2UsageAdapter(usageInfo)
