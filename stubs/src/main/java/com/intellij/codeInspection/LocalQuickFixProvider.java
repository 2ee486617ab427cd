// Stand-in for the host platform: a reference or element that offers quick fixes for its own problem.
package com.intellij.codeInspection;

public interface LocalQuickFixProvider {
  LocalQuickFix[] getQuickFixes();
}
