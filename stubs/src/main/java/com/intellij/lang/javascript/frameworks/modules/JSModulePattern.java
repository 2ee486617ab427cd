// Stand-in for the JavaScript language core: a module path pattern with at most one `*`, which matches any text.
package com.intellij.lang.javascript.frameworks.modules;

public final class JSModulePattern {
  private final String myPrefix;
  private final String mySuffix;
  private final boolean myHasStar;
  private final boolean myCanStartWith;

  /** [pattern] with its `*`; with [canStartWith], a pattern without one also matches paths that start with it. */
  public JSModulePattern(String pattern, boolean canStartWith) {
    int star = pattern.indexOf('*');
    myHasStar = star >= 0;
    myPrefix = myHasStar ? pattern.substring(0, star) : pattern;
    mySuffix = myHasStar ? pattern.substring(star + 1) : "";
    myCanStartWith = canStartWith;
  }

  /** The text that the `*` stands for in [path] (the rest of it, for a pattern that it starts with), or null when [path] does not match. */
  public String match(String path) {
    if (!path.startsWith(myPrefix)) return null;
    if (!myHasStar) return path.length() == myPrefix.length() ? "" : myCanStartWith ? path.substring(myPrefix.length()) : null;
    if (path.length() < myPrefix.length() + mySuffix.length() || !path.endsWith(mySuffix)) return null;
    return path.substring(myPrefix.length(), path.length() - mySuffix.length());
  }

  /** The length of the fixed text before the `*`: a longer one is a closer match. */
  public int getPrefixLength() {
    return myPrefix.length();
  }
}
