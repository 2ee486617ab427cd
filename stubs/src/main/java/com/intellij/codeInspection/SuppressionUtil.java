// Stand-in for the host platform: the comments that suppress inspections.
package com.intellij.codeInspection;

import java.util.regex.Pattern;

public final class SuppressionUtil {
  /** A line comment naming the inspections it suppresses: `//noinspection Id1,Id2`. */
  public static final Pattern SUPPRESS_IN_LINE_COMMENT_PATTERN = Pattern.compile("//\\s*noinspection\\s+(\\S.*)");

  private SuppressionUtil() {
  }
}
