// Stand-in for the host platform: a link pattern whose groups are, in order, the given parts.
package com.intellij.execution.filters;

import java.util.List;
import java.util.regex.Pattern;

public final class PatternHyperlinkFormat {
  private final Pattern myPattern;
  private final boolean myZeroBasedLineNumbering;
  private final boolean myZeroBasedColumnNumbering;
  private final List<String> myRequiredSubstrings;
  private final PatternHyperlinkPart[] myParts;

  public PatternHyperlinkFormat(Pattern pattern, boolean zeroBasedLineNumbering, boolean zeroBasedColumnNumbering,
                                PatternHyperlinkPart... parts) {
    this(pattern, zeroBasedLineNumbering, zeroBasedColumnNumbering, List.of(), parts);
  }

  public PatternHyperlinkFormat(Pattern pattern, boolean zeroBasedLineNumbering, boolean zeroBasedColumnNumbering,
                                List<String> requiredSubstrings, PatternHyperlinkPart... parts) {
    myPattern = pattern;
    myZeroBasedLineNumbering = zeroBasedLineNumbering;
    myZeroBasedColumnNumbering = zeroBasedColumnNumbering;
    myRequiredSubstrings = requiredSubstrings;
    myParts = parts;
  }

  public Pattern getPattern() { return myPattern; }

  public boolean isZeroBasedLineNumbering() { return myZeroBasedLineNumbering; }

  public boolean isZeroBasedColumnNumbering() { return myZeroBasedColumnNumbering; }

  public List<String> getRequiredSubstrings() { return myRequiredSubstrings; }

  public PatternHyperlinkPart[] getParts() { return myParts; }
}
