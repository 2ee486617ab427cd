// Stand-in for the host platform: tries each format in order on a line (no longer than the limit) and
// returns the links of the first one that matches.
package com.intellij.execution.filters;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class PatternBasedFileHyperlinkRawDataFinder implements FileHyperlinkRawDataFinder {
  private final int myMaxLineLength;
  private final PatternHyperlinkFormat[] myFormats;

  public PatternBasedFileHyperlinkRawDataFinder(PatternHyperlinkFormat... formats) {
    this(Integer.MAX_VALUE, formats);
  }

  public PatternBasedFileHyperlinkRawDataFinder(int maxLineLength, PatternHyperlinkFormat... formats) {
    myMaxLineLength = maxLineLength;
    myFormats = formats;
  }

  @Override
  public List<FileHyperlinkRawData> find(String line) {
    if (line.length() > myMaxLineLength) return List.of();
    for (PatternHyperlinkFormat format : myFormats) {
      boolean hasSubstrings = format.getRequiredSubstrings().stream().allMatch(line::contains);
      if (!hasSubstrings) continue;
      Matcher m = format.getPattern().matcher(line);
      List<FileHyperlinkRawData> result = new ArrayList<>();
      while (m.find()) {
        FileHyperlinkRawData data = toData(format, m);
        if (data != null) result.add(data);
      }
      if (!result.isEmpty()) return result;
    }
    return List.of();
  }

  private static FileHyperlinkRawData toData(PatternHyperlinkFormat format, Matcher m) {
    String path = null;
    int line = -1, column = -1, linkStart = -1, linkEnd = -1, start = -1, end = -1;
    PatternHyperlinkPart[] parts = format.getParts();
    for (int i = 0; i < parts.length && i < m.groupCount(); i++) {
      int g = i + 1;
      String value = m.group(g);
      if (value == null) continue;
      switch (parts[i]) {
        case HYPERLINK -> { linkStart = m.start(g); linkEnd = m.end(g); }
        case PATH -> path = value;
        case LINE -> line = parse(value) - (format.isZeroBasedLineNumbering() ? 0 : 1);
        case COLUMN -> column = parse(value) - (format.isZeroBasedColumnNumbering() ? 0 : 1);
      }
      if (parts[i] != PatternHyperlinkPart.HYPERLINK) {
        if (start < 0) start = m.start(g);
        end = Math.max(end, m.end(g));
      }
    }
    if (path == null) return null;
    if (linkStart >= 0) {
      start = linkStart;
      end = linkEnd;
    }
    return new FileHyperlinkRawData(path, Math.max(line, -1), Math.max(column, -1), start, end);
  }

  private static int parse(String value) {
    String digits = value.startsWith(":") ? value.substring(1) : value;
    try {
      return Integer.parseInt(digits);
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }
}
