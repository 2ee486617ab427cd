// Stand-in for the host platform: progress of preparing a run target.
package com.intellij.execution.target;

public interface TargetProgressIndicator {
}
