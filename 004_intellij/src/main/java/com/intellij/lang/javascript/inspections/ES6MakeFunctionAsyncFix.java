/*
 * A quick fix writes the async keyword straight into the document text of a function rather than
 * rebuilding its tree. Offsets come from the function's and modifier list's text ranges in the
 * same file.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a function async by writing the keyword before it, after its modifiers.
 */
public class ES6MakeFunctionAsyncFix extends LocalQuickFixOnPsiElement {
  public ES6MakeFunctionAsyncFix(@NotNull JSFunction function) {
    super(function);
  }

  @Override
  public @NotNull String getText() {
    return JavaScriptBundle.message("js.make.function.async.fix");
  }

  @Override
  public @NotNull String getFamilyName() {
    return getText();
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    JSAttributeList modifiers = ((JSFunction)startElement).getAttributeList();
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    // An attribute list may exist yet have no text; only a non-empty list gets the keyword after
    // it with a leading space, so export function f becomes export async function f.
    if (modifiers != null && modifiers.getTextLength() > 0) {
      document.insertString(modifiers.getTextRange().getEndOffset(), " async");
    }
    else {
      // With no modifier text the keyword goes at the function's start with a trailing space:
      // function f() becomes async function f().
      document.insertString(startElement.getTextRange().getStartOffset(), "async ");
    }
  }
}
