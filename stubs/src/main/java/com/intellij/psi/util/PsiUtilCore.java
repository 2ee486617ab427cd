// Stand-in for the host platform: small helpers over elements.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public final class PsiUtilCore {
  private PsiUtilCore() {
  }

  /** The leaf of [file] at [offset], else the file itself. */
  public static PsiElement getElementAtOffset(com.intellij.psi.PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    return element != null ? element : file;
  }

  /** The language at [offset] of [file]: the language of the element there, or the file's. */
  public static com.intellij.lang.Language getLanguageAtOffset(com.intellij.psi.PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    return element != null ? element.getLanguage() : file.getLanguage();
  }

  /** The folder or file of [file] as a program element. */
  public static com.intellij.psi.PsiFileSystemItem findFileSystemItem(com.intellij.openapi.project.Project project,
                                                                      com.intellij.openapi.vfs.VirtualFile file) {
    if (project == null || file == null) return null;
    com.intellij.psi.PsiManager manager = com.intellij.psi.PsiManager.getInstance(project);
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }

  /** Whether a direct child of [element] is a syntax error. */
  public static boolean hasErrorElementChild(PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof com.intellij.psi.PsiErrorElement) return true;
    }
    return false;
  }

  /** The file of [element], or null. */
  public static com.intellij.openapi.vfs.VirtualFile getVirtualFile(PsiElement element) {
    if (element == null) return null;
    if (element instanceof com.intellij.psi.PsiFileSystemItem item) return item.getVirtualFile();
    com.intellij.psi.PsiFile file = element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }

  /** The type of [element]'s syntax node, or null. */
  public static IElementType getElementType(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }
}
