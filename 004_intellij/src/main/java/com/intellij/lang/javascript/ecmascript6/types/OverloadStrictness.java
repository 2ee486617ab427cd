package com.intellij.lang.javascript.ecmascript6.types;

/**
 * How sure the choice among overloads must be.
 */
public enum OverloadStrictness {
  /** An overload is chosen only when it is the one candidate that the arguments fit. */
  UNIQUE
}
