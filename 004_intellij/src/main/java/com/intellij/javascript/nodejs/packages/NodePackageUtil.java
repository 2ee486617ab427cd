/*
 * Checks a candidate npm package name against fixed rules in order and returns the first broken
 * rule as a short message. Length, whitespace and first-character checks apply to the whole name;
 * for a scoped name, the scope and the part after the slash are checked for URL-safe characters
 * separately.
 */
package com.intellij.javascript.nodejs.packages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * npm package name rules.
 */
public final class NodePackageUtil {
  private static final int MAX_NAME_LENGTH = 214;

  private NodePackageUtil() { }

  /**
   * @return why [name] is not a valid npm package name, or null when it is; a scoped name is
   *         "@scope/name"
   */
  public static @Nullable String validateNpmPackageName(@NotNull String name) {
    if (name.isEmpty()) return "name is empty";
    if (name.length() > MAX_NAME_LENGTH) return "name is longer than " + MAX_NAME_LENGTH + " characters";
    // trim drops every character up to and including space, so a leading tab fails here too.
    if (!name.equals(name.trim())) return "name has leading or trailing spaces";
    if (name.startsWith(".") || name.startsWith("_")) return "name starts with a period or an underscore";
    String local = name;
    if (name.startsWith("@")) {
      int slash = name.indexOf('/');
      // slash < 2 rejects both @/x and a name with no slash; @a/b has its slash at 2 and passes,
      // @a/ ends in the slash and @a/b/c has a second one.
      if (slash < 2 || slash == name.length() - 1 || name.indexOf('/', slash + 1) >= 0) return "scoped name is not @scope/name";
      local = name.substring(slash + 1);
      if (!isUrlSafe(name.substring(1, slash))) return "scope has characters that are not URL-safe";
    }
    // Only the part after the scope must be lower case; the scope's case is not checked.
    if (!local.equals(local.toLowerCase())) return "name has capital letters";
    if (!isUrlSafe(local)) return "name has characters that are not URL-safe";
    return null;
  }

  private static boolean isUrlSafe(@NotNull String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Letters of both cases pass here, since case is checked separately.
      boolean ok = c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-._~!$&'()*+,;=:@".indexOf(c) >= 0;
      if (!ok) return false;
    }
    return true;
  }
}
