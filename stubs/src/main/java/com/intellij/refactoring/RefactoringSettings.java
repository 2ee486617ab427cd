// Stand-in for the host platform: the refactoring options the user set; they hold their values.
package com.intellij.refactoring;

public class RefactoringSettings {
  private static final RefactoringSettings INSTANCE = new RefactoringSettings();

  public boolean RENAME_DECLARATION_WHEN_RENAME_FILE = true;
  public boolean ASK_FOR_RENAME_DECLARATION_WHEN_RENAME_FILE = true;

  public static RefactoringSettings getInstance() {
    return INSTANCE;
  }
}
