package com.intellij.javascript.nodejs;

import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.FileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternBasedFileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternHyperlinkFormat;
import com.intellij.execution.filters.PatternHyperlinkPart;
import com.intellij.execution.wsl.WSLUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeConsoleAdditionalFilter extends AbstractFileHyperlinkFilter implements DumbAware {
  /**
   * Stateless and static, so every filter instance and any outside caller share one finder.
   */
  public static final FileHyperlinkRawDataFinder FINDER = new NodeAdditionalFinder();

  public NodeConsoleAdditionalFilter(final @NotNull Project project, @Nullable String baseDir) {
    super(project, baseDir);
  }

  /**
   * A null File stays null through the Path overload and reaches the base class as a null base
   * directory.
   */
  public NodeConsoleAdditionalFilter(@NotNull Project project, @Nullable File baseDir) {
    this(project, baseDir == null ? null : baseDir.toPath());
  }

  public NodeConsoleAdditionalFilter(@NotNull Project project, @Nullable Path baseDir) {
    super(project, baseDir == null ? null : baseDir.toString());
  }

  @Override
  public @NotNull List<FileHyperlinkRawData> parse(@NotNull String line) {
    return FINDER.find(line);
  }

  @Override
  public @Nullable VirtualFile findFile(@NotNull String filePath) {
    // Must run before the WSL conversion, because that conversion only recognizes paths that start
    // with "/mnt/" or "/c/Users/", not with a scheme.
    filePath = StringUtil.trimStart(filePath, "file://");
    filePath = convertWslPath(filePath);
    return super.findFile(filePath);
  }

  static @NotNull String convertWslPath(@NotNull String wslPath) {
    if (!SystemInfo.isWindows) {
      return wslPath;
    }
    // Only runs on Windows. A null result means the path could not be mapped under "/mnt/", so the
    // "/c/Users/" retry and the fallback below still apply.
    @Nullable String windowsPath = WSLUtil.getWindowsPath(wslPath, "/mnt/");
    if (windowsPath == null && wslPath.startsWith("/c/Users/")) {
      windowsPath = WSLUtil.getWindowsPath(wslPath, "/");
    }
    // If neither mapping works, the input path is returned unchanged.
    return ObjectUtils.notNull(windowsPath, wslPath);
  }

  private static class NodeAdditionalFinder implements FileHyperlinkRawDataFinder {
    private final static FileHyperlinkRawDataFinder PATTERN_FINDER = new PatternBasedFileHyperlinkRawDataFinder(new PatternHyperlinkFormat[]{new PatternHyperlinkFormat(
      Pattern.compile("^(?:>> )?\\s*([/\\w].*?):(\\d+)(:\\d+)?(?:\\s|: |$)"), false, false,
      PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN)});

    @Override
    public @NotNull List<FileHyperlinkRawData> find(@NotNull String line) {
      // A Firefox-style match wins outright: only that single link is returned, and the regex is
      // not tried on the same line.
      FileHyperlinkRawData data = parseFirefoxLikeLink(line);
      if (data != null) {
        return Collections.singletonList(data);
      }
      return PATTERN_FINDER.find(line);
    }
  }

  private static @Nullable FileHyperlinkRawData parseFirefoxLikeLink(@NotNull String line) {
    int startIndex = line.indexOf("@(");
    while (startIndex >= 0) {
      FileHyperlinkRawData data = parseFirefoxLikeLinkAt(line, startIndex + 2);
      if (data != null) {
        return data;
      }
      // Resumes after the failed "@(", so "x@(bad) y@(/a/b.js:3)" skips the first one and finds
      // the second.
      startIndex = line.indexOf("@(", startIndex + 2);
    }
    return null;
  }

  // Parses "path:line[:column]" terminated by ')' starting at pathStartInd
  private static @Nullable FileHyperlinkRawData parseFirefoxLikeLinkAt(@NotNull String line, int pathStartInd) {
    int length = line.length();
    // The path runs up to the first colon after "@(". A colon within the first three characters,
    // such as the one in "C:\", makes the check below fail, and the method returns null.
    int pathEndInd = line.indexOf(':', pathStartInd);
    if (pathEndInd > 0 && pathEndInd - pathStartInd > 3) {
      int lineStartInd = pathEndInd + 1;
      int lineEndInd = lineStartInd;
      while (lineEndInd < length && Character.isDigit(line.charAt(lineEndInd))) {
        lineEndInd++;
      }
      // At least one line digit is required; "@(/a/b.js:)" is rejected.
      if (lineStartInd == lineEndInd) {
        return null;
      }
      // The column stays -1 when there is none, as in "@(/a/b.js:12)".
      int documentColumn = -1;
      int closeParenInd = lineEndInd;
      if (lineEndInd < length && line.charAt(lineEndInd) == ':') {
        int columnStartInd = lineEndInd + 1;
        int columnEndInd = columnStartInd;
        while (columnEndInd < length && Character.isDigit(line.charAt(columnEndInd))) {
          columnEndInd++;
        }
        // A colon with no digits after it, as in "@(/a/b.js:12:)", is rejected instead of being
        // treated as "no column".
        if (columnStartInd == columnEndInd) {
          return null;
        }
        // Numbers are converted from 1-based to 0-based. In "@(/app/x.js:12:5)" the column becomes
        // 4, and the line below becomes 11.
        documentColumn = StringUtil.parseInt(line.substring(columnStartInd, columnEndInd), -1) - 1;
        closeParenInd = columnEndInd;
      }
      // The location must end with ')' immediately after its last digit, or nothing is returned.
      if (closeParenInd < length && line.charAt(closeParenInd) == ')') {
        int documentLine = StringUtil.parseInt(line.substring(lineStartInd, lineEndInd), -1) - 1;
        // The link starts at the path and ends just before the ')', so the "@(" and the ')' are
        // not part of the link.
        return new FileHyperlinkRawData(line.substring(pathStartInd, pathEndInd), documentLine, documentColumn, pathStartInd, closeParenInd);
      }
    }
    return null;
  }
}
