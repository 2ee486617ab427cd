package com.intellij.lang.javascript.highlighting;

/**
 * How a type guard fix wraps the expression it guards.
 */
public enum TypeGuardSurroundKind {
  /** An `if (guard)` statement around the statement. */
  IfStatement,
  /** A `switch` over the discriminant property. */
  SwitchStatement,
  /** `guard ? expression : ...`, outside a condition. */
  Ternary,
  /** The guard joined to the expression with `&&`. */
  And,
  /** The guard joined to the expression with `||`. */
  Or,
  /** `value?.member` */
  OptionalChaining,
  /** `value ?? ...` */
  NullishCoalescing
}
