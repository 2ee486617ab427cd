// Stand-in for the host platform: turns the http(s) and file URLs of a console line into links.
package com.intellij.execution.filters;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFilter implements Filter {
  private static final Pattern URL = Pattern.compile("\\b(?:https?|file)://[^\\s'\"<>()]+");

  /**
   * The project is ignored here, unlike the platform, which keeps it to open file links.
   */
  public UrlFilter(Project project) { }

  public UrlFilter() { }

  @Override
  public Result applyFilter(String line, int entireLength) {
    int lineStart = entireLength - line.length();
    List<ResultItem> items = new ArrayList<>();
    Matcher matcher = URL.matcher(line);
    while (matcher.find()) {
      String url = matcher.group();
      items.add(new ResultItem(lineStart + matcher.start(), lineStart + matcher.end(), project -> BrowserUtil.browse(url)));
    }
    return items.isEmpty() ? null : new Result(items);
  }
}
