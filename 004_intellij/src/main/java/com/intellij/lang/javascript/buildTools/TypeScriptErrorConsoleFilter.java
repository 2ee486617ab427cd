package com.intellij.lang.javascript.buildTools;

import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.PatternBasedFileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternHyperlinkFormat;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import static com.intellij.execution.filters.PatternHyperlinkPart.COLUMN;
import static com.intellij.execution.filters.PatternHyperlinkPart.LINE;
import static com.intellij.execution.filters.PatternHyperlinkPart.PATH;

/**
 * Links the place of a TypeScript compiler error that a build tool prints, in the compiler's plain form
 * {@code src/a.ts(3,5): error TS2322: ...} or its pretty form {@code src/a.ts:3:5 - error TS2322: ...}; a relative path
 * is taken from the folder the tool runs in.
 */
public final class TypeScriptErrorConsoleFilter extends AbstractFileHyperlinkFilter implements DumbAware {
  /**
   * Both formats are tried on each line and take path, line and column from groups 1 to 3. The
   * lazy path group stops at the first place where the rest matches, so "src/a.ts(3,5): error
   * TS2322" gives src/a.ts, 3 and 5, and "src/a.ts:3:5 - error TS2322" gives the same; a drive
   * colon such as "C:\" stays in the path, since no digits follow it.
   */
  private static final PatternBasedFileHyperlinkRawDataFinder FINDER = new PatternBasedFileHyperlinkRawDataFinder(
    new PatternHyperlinkFormat(Pattern.compile("^\\s*(.+?)\\((\\d+),(\\d+)\\): error TS\\d+"), false, false, PATH, LINE, COLUMN),
    new PatternHyperlinkFormat(Pattern.compile("^\\s*(.+?):(\\d+):(\\d+) - error TS\\d+"), false, false, PATH, LINE, COLUMN));

  public TypeScriptErrorConsoleFilter(@NotNull Project project, @Nullable Path workingDirectory) {
    // A null folder stays null; otherwise the absolute path is passed on, so relative paths in the
    // output resolve against where the tool ran.
    super(project, workingDirectory != null ? workingDirectory.toAbsolutePath().toString() : null);
  }

  @Override
  public @NotNull List<FileHyperlinkRawData> parse(@NotNull String line) {
    return FINDER.find(line);
  }
}
