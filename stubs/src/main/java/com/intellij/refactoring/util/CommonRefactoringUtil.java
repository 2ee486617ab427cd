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

  /** Whether [element]'s file may be changed: it is not in a file, or its file on disk is writable. */
  public static boolean checkReadOnlyStatus(Project project, com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    com.intellij.openapi.vfs.VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    // No prompt to make it writable, unlike the platform.
    return virtualFile == null || !virtualFile.exists() || java.nio.file.Files.isWritable(virtualFile.toNioPath());
  }
}
