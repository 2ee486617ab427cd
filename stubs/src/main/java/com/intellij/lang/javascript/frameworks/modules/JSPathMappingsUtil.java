// Stand-in for the JavaScript language core: how many `*` wildcards a module path pattern has.
package com.intellij.lang.javascript.frameworks.modules;

public final class JSPathMappingsUtil {
  public enum AsteriskCount { ZERO, ONE, MANY }

  public static AsteriskCount hasZeroOrOneAsteriskCharacter(String path) {
    long count = path.chars().filter(c -> c == '*').count();
    return count == 0 ? AsteriskCount.ZERO : count == 1 ? AsteriskCount.ONE : AsteriskCount.MANY;
  }
}
