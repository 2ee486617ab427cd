// Stand-in for the host platform: marks a fix that is listed first.
package com.intellij.codeInsight.intention;

public interface HighPriorityAction {
}
