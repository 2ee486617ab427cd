/*
 * Edits the document text directly and then commits it, so the PSI matches the shortened text
 * afterwards.
 */
package com.intellij.lang.typescript.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;

/**
 * Removes a type annotation together with the ":" before it.
 */
public class TypescriptRemoveTypeDeclarationQuickFix implements LocalQuickFix {
  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("typescript.remove.type.declaration");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement typeElement = descriptor.getPsiElement();
    if (typeElement == null) return;
    // Steps back over whitespace to the nearest other sibling; for `x : string` that is the colon.
    PsiElement colon = typeElement.getPrevSibling();
    while (colon instanceof PsiWhiteSpace) colon = colon.getPrevSibling();
    // When that sibling is a colon, deletion starts at the colon, so `x : string` becomes `x `.
    // Otherwise only the type's own text goes.
    int start = colon != null && PsiUtilCore.getElementType(colon) == JSTokenTypes.COLON
                ? colon.getTextRange().getStartOffset() : typeElement.getTextRange().getStartOffset();
    PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
    Document document = manager.getDocument(typeElement.getContainingFile());
    // Without a document there is nothing to edit, so the fix does nothing.
    if (document == null) return;
    // The range ends at the end of the type, so whitespace between the colon and the type goes
    // too.
    document.deleteString(start, typeElement.getTextRange().getEndOffset());
    // Committing rebuilds the PSI from the changed text, so later PSI reads see the deletion.
    manager.commitDocument(document);
  }
}
