// Stand-in for the host platform: the choice of which occurrences an introduce refactoring replaces.
package com.intellij.refactoring.introduce.inplace;

public abstract class OccurrencesChooser<T> {
  public enum ReplaceChoice { NO, NO_WRITE, ALL }
}
