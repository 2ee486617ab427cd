// Stand-in for the host platform: the background analysis with its highlights; it runs no analysis here, so it holds none.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.multiverse.CodeInsightContext;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Document;

public class DaemonCodeAnalyzerImpl extends DaemonCodeAnalyzer {
  /** The highlight at [offset] of at least [minSeverity]; null, as there are no highlights here. */
  public HighlightInfo findHighlightsByOffset(Document document, int offset, boolean includeFixRange, boolean highestPriorityOnly,
                                              HighlightSeverity minSeverity, boolean includeInlays, CodeInsightContext context) {
    return null;
  }
}
