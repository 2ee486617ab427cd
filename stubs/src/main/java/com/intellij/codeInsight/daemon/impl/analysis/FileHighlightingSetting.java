// Stand-in for the host platform: how much the host highlights in a file.
package com.intellij.codeInsight.daemon.impl.analysis;

public enum FileHighlightingSetting {
  SKIP_HIGHLIGHTING, SKIP_INSPECTION
}
