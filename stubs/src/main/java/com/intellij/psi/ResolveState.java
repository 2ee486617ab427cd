// Stand-in for the host platform: the state handed along while declarations are processed; no keys are kept.
package com.intellij.psi;

public final class ResolveState {
  private static final ResolveState INITIAL = new ResolveState();

  private ResolveState() {
  }

  public static ResolveState initial() {
    return INITIAL;
  }
}
