// Stand-in for the host platform: the view that lists the found usages.
package com.intellij.usages;

public interface UsageView {
}
