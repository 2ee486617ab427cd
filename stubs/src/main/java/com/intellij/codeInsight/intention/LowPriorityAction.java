// Stand-in for the host platform: marks an action that is listed last.
package com.intellij.codeInsight.intention;

public interface LowPriorityAction {
}
