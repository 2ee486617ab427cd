package com.intellij.lang.javascript.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "module" compiler option of a config: the module system the compiler emits.
 */
public enum JSModuleTarget {
  UNKNOWN, NONE, COMMONJS, AMD, UMD, SYSTEM, ES6, ES2020, ES2022, ESNEXT, NODE16, NODENEXT, PRESERVE;

  /** The target named by the option's raw value, matched ignoring case ("es2015" is ES6); UNKNOWN where absent or unknown. */
  public static @NotNull JSModuleTarget resolveRawValue(@Nullable String value) {
    if (value == null) return UNKNOWN;
    // Trimmed and upper-cased in the root locale, so " esNext " matches ESNEXT whatever the
    // default locale is.
    String name = value.trim().toUpperCase(java.util.Locale.ROOT);
    // ES2015 has no constant of its own and maps to ES6.
    if (name.equals("ES2015")) return ES6;
    for (JSModuleTarget target : values()) {
      // The raw value "unknown" matches the UNKNOWN constant itself.
      if (target.name().equals(name)) return target;
    }
    return UNKNOWN;
  }
}
