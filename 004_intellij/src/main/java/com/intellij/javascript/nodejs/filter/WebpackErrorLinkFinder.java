/*
 * Turns webpack and TypeScript compiler console output into file hyperlinks. Stateless matching
 * runs each line against a fixed set of error-header formats. Block output is handled separately
 * by findWithState, which threads a WebpackErrorFilterState from one line to the next. A "Failed
 * to compile." line opens a block, a bare unindented line inside it records a file path, and later
 * indented "Line N:M:" lines link into that path. The chain ends on "Compiled successfully!" or
 * when no previous state exists.
 */
package com.intellij.javascript.nodejs.filter;

import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.FileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternBasedFileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternHyperlinkFormat;
import com.intellij.execution.filters.PatternHyperlinkPart;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.LineSeparator;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebpackErrorLinkFinder implements FileHyperlinkRawDataFinder {
  /**
   * The formats cover header variants such as "ERROR in src/a.ts(3,7)", "[at-loader] src/a.ts:3:7"
   * and "src/a.ts:3:7 - error TS2322". The first two formats and the "ERROR at" format also mark a
   * HYPERLINK group, so the link spans "src/a.ts(3,7)" rather than only the path.
   */
  private static final PatternBasedFileHyperlinkRawDataFinder PATTERN_FINDER =
    new PatternBasedFileHyperlinkRawDataFinder(
      2000,
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s*(?:\\[tsl] )?ERROR in (?:\\[default] )?((.+?)\\((\\d+),(\\d+)\\)):?\\s*$"),
        false, false, List.of("ERROR in ", "(", ",", ")"),
        PatternHyperlinkPart.HYPERLINK, PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      ),
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s*TypeScript error in ((.+?)\\((\\d+),(\\d+)\\)):\\s*$"),
        false, false, List.of("TypeScript error in ", "(", ",", ")"),
        PatternHyperlinkPart.HYPERLINK, PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      ),
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s*\\[at-loader] (.+?):(\\d+):(\\d+)\\s*$"),
        false, false, List.of("[at-loader] ", ":", ":"),
        PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      ),
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s*ERROR: (.+?):(\\d+):(\\d+) - .*$"),
        false, false, List.of("ERROR: ", ":", ":", " - "),
        PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      ),
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s*ERROR in (?:\\[default] )?(.+?):(\\d+):(\\d+)(?:\\s*| - error.*)$"),
        false, false, List.of("ERROR in ", ":", ":"),
        PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      ),
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s*ERROR at ((.+?)\\((\\d+),(\\d+)\\)): .*$"),
        false, false, List.of("ERROR at ", "(", ",", ")", ": "),
        PatternHyperlinkPart.HYPERLINK, PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      ),
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s*(?:Error: )?(.+?):(\\d+):(\\d+) - error .*$"),
        false, false, List.of(":", ":", " - error "),
        PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      ),
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s+(.+?):(\\d+):(\\d+):\\s*$"),
        false, true, List.of(":", ":", ":"),
        PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      )
    );

  private static final String FAILED_TO_COMPILE = "Failed to compile.";
  private static final String COMPILED_SUCCESSFULLY = "Compiled successfully!";

  /**
   * The PATH group captures just the single space after "Line"; findWithState discards it and
   * substitutes the path remembered from an earlier line.
   */
  private static final PatternBasedFileHyperlinkRawDataFinder LINE_FINDER =
    new PatternBasedFileHyperlinkRawDataFinder(
      new PatternHyperlinkFormat(
        Pattern.compile("^\\s+(Line( )(\\d+):(\\d+)): .*$"),
        false, false, List.of("Line ", ":", ": "),
        PatternHyperlinkPart.HYPERLINK, PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN
      )
    );

  @Override
  public @NotNull List<FileHyperlinkRawData> find(@NotNull String line) {
    return PATTERN_FINDER.find(line);
  }

  @Nullable WebpackErrorFilterState findWithState(@NotNull String line, @Nullable WebpackErrorFilterState prevState) {
    if (equalsIgnoringLineSeparator(line, FAILED_TO_COMPILE)) {
      return new WebpackErrorFilterState(line, null, prevState, Collections.emptyList());
    }
    // Without a previous state we are outside a "Failed to compile." block, so returning null ends
    // the chain.
    if (prevState == null || equalsIgnoringLineSeparator(line, COMPILED_SUCCESSFULLY)) {
      return null;
    }

    // The previous state's path is set only when an earlier unindented line in this block named a
    // file.
    String prevFilePath = prevState.getFilePath();
    if (prevFilePath != null) {
      List<FileHyperlinkRawData> rawData = LINE_FINDER.find(line);
      if (!rawData.isEmpty()) {
        List<FileHyperlinkRawData> fileRawData = ContainerUtil.map(rawData, (data) -> {
          return new FileHyperlinkRawData(prevFilePath, data.getDocumentLine(), data.getDocumentColumn(), data.getHyperlinkStartInd(), data.getHyperlinkEndInd());
        });
        // Returning the same path lets further "Line" rows under one file heading all link to it.
        return new WebpackErrorFilterState(line, prevState.getFilePath(), prevState, fileRawData);
      }
    }

    // An unindented, non-empty line inside the block is taken as a file heading: "src/App.js"
    // becomes a link over the whole line with no position (-1, -1), and it becomes the path for
    // the following rows.
    if (!line.isEmpty() && !StringUtil.startsWithWhitespace(line)) {
      String trimmedLine = StringUtil.trimTrailing(line);
      List<FileHyperlinkRawData> rawData = Collections.singletonList(
        new FileHyperlinkRawData(trimmedLine, -1, -1, 0, trimmedLine.length())
      );
      return new WebpackErrorFilterState(line, trimmedLine, prevState, rawData);
    }

    // Indented lines that are not "Line" rows, and empty lines, add no links but keep the
    // remembered path alive.
    return new WebpackErrorFilterState(line, prevState.getFilePath(), prevState, Collections.emptyList());
  }

  private static boolean equalsIgnoringLineSeparator(@NotNull String line, @NotNull String pattern) {
    // Trailing whitespace of at most two characters is tolerated: "Compiled successfully!\r\n"
    // matches, but "Compiled successfully! x" fails the length bound, and leading spaces fail
    // startsWith.
    return line.startsWith(pattern) &&
           line.length() <= pattern.length() + LineSeparator.CRLF.getSeparatorString().length() &&
           line.trim().equals(pattern);
  }
}
