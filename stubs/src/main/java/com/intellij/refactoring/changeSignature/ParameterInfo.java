// Stand-in for the host platform: a parameter as a change-signature refactoring edits it.
package com.intellij.refactoring.changeSignature;

public interface ParameterInfo {
  String getName();

  /** The index the parameter had before the change; a new one has none. */
  int getOldIndex();
}
