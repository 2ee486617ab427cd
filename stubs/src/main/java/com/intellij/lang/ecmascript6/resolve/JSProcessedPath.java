// Stand-in for the JavaScript language core: the module path that an import or require text names, without loader prefixes and a query.
package com.intellij.lang.ecmascript6.resolve;

public final class JSProcessedPath {
  public final String fixedPath;
  public final int fixedOffset;

  private JSProcessedPath(String fixedPath, int fixedOffset) {
    this.fixedPath = fixedPath;
    this.fixedOffset = fixedOffset;
  }

  /** The path after the last loader prefix ("loader!path") and before a query ("path?query"), and its offset in the host. */
  public static JSProcessedPath getActualPath(String modulePath, int offset) {
    int start = modulePath.lastIndexOf('!') + 1;
    int end = modulePath.indexOf('?', start);
    return new JSProcessedPath(modulePath.substring(start, end < 0 ? modulePath.length() : end), offset + start);
  }
}
