// Stand-in for the host platform: tells a refactoring's error to the user; there is no hint window here, so it goes to stderr.
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
    System.err.println(title + ": " + message);
  }
}
