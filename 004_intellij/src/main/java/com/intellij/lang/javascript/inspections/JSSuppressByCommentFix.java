package com.intellij.lang.javascript.inspections;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Suppresses a problem with a line comment put before the statement or declaration that holds it.
 */
public final class JSSuppressByCommentFix {
  private JSSuppressByCommentFix() {
  }

  /**
   * Puts {@code // commentText} on a line of its own before [container], at the indentation of the
   * container's line; nothing happens for a file without a document.
   */
  public static void suppressByComment(@NotNull Project project,
                                       @NotNull PsiElement element,
                                       @NotNull PsiElement container,
                                       @NotNull String commentText) {
    PsiFile file = container.getContainingFile();
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    Document document = file == null ? null : documentManager.getDocument(file);
    if (document == null) return;
    int offset = container.getTextRange().getStartOffset();
    // The offset of the start of the line that holds the container.
    int lineStart = document.getLineStartOffset(document.getLineNumber(offset));
    CharSequence text = document.getCharsSequence();
    int indentEnd = lineStart;
    // Only spaces and tabs count as indentation. The scan stops at the container's start, so code
    // before it on the same line is never copied.
    while (indentEnd < offset && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) {
      indentEnd++;
    }
    String indent = text.subSequence(lineStart, indentEnd).toString();
    // Inserting at the line start puts the comment above the whole line, even when other code
    // comes before the container on that line.
    document.insertString(lineStart, indent + "// " + commentText + "\n");
    // Committing makes the PSI match the inserted text before anything reads the tree again.
    documentManager.commitDocument(document);
  }
}
