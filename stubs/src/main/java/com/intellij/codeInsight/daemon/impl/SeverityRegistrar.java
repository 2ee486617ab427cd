// Stand-in for the host platform: the severities of the inspection profiles, each drawn with the attributes key named after it.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public class SeverityRegistrar {
  /** The key that a colour scheme keeps the attributes of [severity] under: the severity's name. */
  public TextAttributesKey getAttributesKey(HighlightSeverity severity) {
    return TextAttributesKey.createTextAttributesKey(severity.getName());
  }
}
