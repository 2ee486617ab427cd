// Stand-in for the host platform: what a regex group of a link pattern holds.
package com.intellij.execution.filters;

public enum PatternHyperlinkPart {
  HYPERLINK, PATH, LINE, COLUMN
}
