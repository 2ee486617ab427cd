// Stand-in for the JavaScript language core: the link handler that opens a file at a line and column from a tooltip.
package com.intellij.lang.javascript.flow;

public final class LogicalNavigationLinkHandler {
  private LogicalNavigationLinkHandler() {}

  /**
   * The link target of a place in a file: the file's path, its line and its column.
   */
  public static String buildUri(String path, int line, int column) {
    return "#navigation/" + path + ":" + line + ":" + column;
  }
}
