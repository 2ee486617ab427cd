// Stand-in for the host platform: a kind of highlight, with the severity it has.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

public interface HighlightInfoType {
  /** The severity of the highlights of names by what they denote, below every problem. */
  HighlightSeverity SYMBOL_TYPE_SEVERITY = new HighlightSeverity("SYMBOL_TYPE_SEVERITY", 11);

  HighlightInfoType INFORMATION = () -> HighlightSeverity.INFORMATION;

  HighlightSeverity getSeverity();
}
